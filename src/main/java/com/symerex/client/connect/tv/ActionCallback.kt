package com.symerex.client.connect.tv

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.core.app.ActivityCompat
import com.symerex.client.connect.core.ui.PermissionDialog
import com.symerex.client.connect.core.util.PermissionManager

/**
 * A button action; [kind] says which, on the given target and argument.
 */
class ActionCallback(@JvmField val kind: Int, @JvmField val target: Any, @JvmField val argument: Any?) : Runnable, rx.functions.Action1<Any?> {
    override fun run() {
        when (kind) {
            // The permission overlay's button: ask again, or (after "don't ask again") open the
            // app's settings, where the user can grant them.
            1 -> {
                val manager = target as PermissionManager
                val activity = argument as Activity
                if (manager.dialogMode == PermissionDialog.MODE_SETTINGS) {
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
                    activity.startActivity(intent)
                } else {
                    ActivityCompat.requestPermissions(activity, PermissionManager.criticalPermissions.toTypedArray(), 1)
                }
            }
            // The confirmation of a profile removal: the profile is removed.
            2 -> {
                val presenter = target as com.symerex.client.connect.tv.settings.profiles.delete.DeleteProfilePresenter
                val profile = argument as com.symerex.client.rest.data.Profile
                com.symerex.client.connect.tv.settings.profiles.delete.DeleteProfilePresenter.onRemoveResult(
                    presenter, profile, android.content.DialogInterface.BUTTON_POSITIVE)
            }
            else -> throw IllegalStateException("ActionCallback kind $kind is not handled")
        }
    }

    /**
     * A lookup's result. Kind 0: the recording of the media resume ([target] the resumer,
     * [argument] the content left): it resumes where it was left; without it playback starts afresh.
     */
    override fun call(value: Any?) {
        when (kind) {
            0 -> {
                val resumer = target as MediaResumer
                val content = argument as com.symerex.client.connect.core.datasources.ContentData
                val helper = com.symerex.client.connect.tv.playback.PlaybackHelper(resumer.host, resumer.navigator)
                val recording = value as? com.symerex.client.rest.data.Recording
                if (recording == null) {
                    helper.start(false)
                } else {
                    content.recording = recording
                    val request = requests.PlaybackRequest2(content)
                    request.showDetails = false
                    request.fromStart = false
                    request.resume = true
                    helper.play(request)
                }
            }
            else -> run()
        }
    }
}
