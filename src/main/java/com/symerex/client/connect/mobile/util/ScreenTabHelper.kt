package com.symerex.client.connect.mobile.util

import android.app.Activity
import android.content.pm.ActivityInfo
import com.symerex.client.connect.core.AppManager

/**
 * Screen orientation rules of the mobile screens: a phone screen stays in portrait, a tablet or
 * TV screen follows the device.
 */
object ScreenTabHelper {
    @JvmStatic
    fun lockOrientation(activity: Activity) {
        activity.requestedOrientation = if (AppManager.isMobile) {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
    }
}
