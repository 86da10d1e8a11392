package com.symerex.client.connect.core.recording

import com.symerex.client.connect.core.dr.DisasterRecoveryManager
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.util.clientconfig.ClientConfig

/**
 * Decides when the recordings may be read again from the service after a quota change: never
 * while the service is recovering from a disaster, so the recovering service is not flooded.
 */
class RecordingsRefreshPolicyHandler(
    @JvmField val recordingManager: RecordingManager,
    @JvmField val disasterRecoveryManager: DisasterRecoveryManager,
    @JvmField val config: ClientConfig,
    @JvmField val useRecordingEndpointV53: Boolean,
    @JvmField val loginController: LoginController
) {
    @JvmField
    val refreshPolicy = RefreshPolicy()

    /** When set, a quota upgrade from zero is not announced to the user. */
    @JvmField
    var ignoreQuotaUpgrade = false

    inner class RefreshPolicy {
        fun isRefreshSuppressed(): Boolean = disasterRecoveryManager.isRecovering()
    }
}
