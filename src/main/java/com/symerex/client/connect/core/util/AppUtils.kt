package com.symerex.client.connect.core.util

import android.content.Context
import android.net.ConnectivityManager
import app.core.AppComponent
import com.symerex.client.connect.core.AppManager
import com.symerex.client.rest.data.ProgramData

/**
 * Small app-wide checks used by the recording screens: network state, client config switches,
 * and the debug lines written into diagnostic reports.
 */
object AppUtils {

    /** One "name: value" line of a diagnostic report, starting on a new line. */
    @JvmStatic
    fun formatDebugLine(name: String, value: Any?): String = "\n$name: $value"

    /** True when the device has no connected network. */
    @JvmStatic
    fun isOffline(): Boolean {
        val manager = AppManager.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return false
        @Suppress("DEPRECATION")
        val info = manager.activeNetworkInfo
        @Suppress("DEPRECATION")
        return info == null || !info.isConnected
    }

    /**
     * True when the program's channel is subject to blackouts, so its air time must be checked
     * against the blackout service before it is recorded.
     */
    @JvmStatic
    fun isBlackoutCandidate(program: ProgramData?): Boolean {
        val channelId = program?.channel_id ?: return false
        val channel = AppManager.bootstrap?.getEpgService()?.getChannel(channelId)
        return ConnectUtils.isBlackoutEnabled(channel)
    }

    /** True when the user picks among shared-reference airings even when only one can be recorded. */
    @JvmStatic
    fun isSharedRefPickerEnabled(): Boolean = configFlag("shared_ref_picker_enabled")

    /** True when recorded episodes are read from the recordings kept on the device. */
    @JvmStatic
    fun useLocalRecordings(): Boolean = configFlag("use_local_recordings")

    private fun configFlag(key: String): Boolean =
        (AppManager.dependencies as? AppComponent)?.clientConfig()?.values?.get(key) as? Boolean ?: false
}
