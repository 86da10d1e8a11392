package com.symerex.client.connect.core.presenters

import android.app.Activity
import android.os.Build
import android.provider.Settings
import app.core.AppComponent
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.util.AndroidAppInfo
import com.symerex.client.connect.core.util.DeviceInfo
import com.summitbroadband.tv.platform.R
import views.InfoViewHolder

/**
 * Fills the device info screen: the app's version, the device model, the Android version and the
 * device id, one per line, with labels from the client dictionary.
 */
class ScreenPresenter {

    fun bind(holder: InfoViewHolder, activity: Activity) {
        val dictionary = (AppManager.dependencies as AppComponent).getDictionary()
        holder.focusView.text = dictionary.getString(R.string.device_info_title)
        val appInfo = AndroidAppInfo(activity)
        val lines = listOf(
            dictionary.getString(R.string.device_info_app_version) to "${appInfo.appVersion} (${appInfo.versionCode})",
            dictionary.getString(R.string.device_info_model) to DeviceInfo(activity).modelName(),
            dictionary.getString(R.string.device_info_os) to "${Build.VERSION.RELEASE} (API ${Build.VERSION.SDK_INT})",
            dictionary.getString(R.string.device_info_device_id) to
                (Settings.Secure.getString(activity.contentResolver, Settings.Secure.ANDROID_ID) ?: "")
        )
        holder.infoView.text = lines.joinToString("\n") { (label, value) -> "$label: $value" }
        // Read as one block by a screen reader.
        holder.infoView.contentDescription = holder.infoView.text
    }
}
