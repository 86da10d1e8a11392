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
class ActionCallback(@JvmField val kind: Int, @JvmField val target: Any, @JvmField val argument: Any?) : Runnable {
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
            else -> throw IllegalStateException("ActionCallback kind $kind is not handled")
        }
    }
}
