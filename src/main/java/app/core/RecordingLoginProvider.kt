/*
 * Builds either a recordings refresh policy handler (id 0) or a login controller (other ids) from
 * a module and four slots p1 to p4. What each slot holds depends on the id, and also on whether
 * the holder is used as a view binding, which root and the named getters serve. get casts every
 * slot to Provider and its result to the type its branch expects.
 */
package app.core

import prefs.Preferences
import com.symerex.client.auth.AuthController
import com.symerex.client.connect.core.AppServices
import com.symerex.client.connect.core.device.DeviceManager
import com.symerex.client.connect.core.dr.DisasterRecoveryManager
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.login.createLoginController
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.recording.RecordingsRefreshPolicyHandler
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.client.vending.VendingManager
import com.summitbroadband.tv.platform.R
import di.DependencyFactory
import dictionary.ClientDictionary
import javax.inject.Provider

class RecordingLoginProvider(val module: Any, val p1: Any, val p2: Any, val p3: Any, val p4: Any, val id: Int) : DependencyFactory {
        /**
         * The same holder also serves as the view binding of parental_control_toggle_fragment:
         * module is the root layout, p1 the PIN field, p2 the keypad, p3 the message and p4 the
         * title. These names read the values for that use.
         */
        val root: android.view.View get() = module as android.view.View
        /**
         * These names fit the id 0 branch only; for other ids p1 to p4 hold the auth controller,
         * profile manager, device manager and dictionary providers.
         */
        val recordingManagerProvider: Any get() = p1
        val disasterRecoveryManagerProvider: Any get() = p2
        val clientConfigProvider: Any get() = p3
        val loginControllerProvider: Any get() = p4

        override fun get(): Any {
            return when (id) {
                0 -> {
                    // Branch 0 requires an AppModule as module; the value is only checked, not
                    // used.
                    module as AppModule
                    val recordingManager = (p1 as Provider<*>).get() as RecordingManager
                    val disasterRecoveryManager = (p2 as Provider<*>).get() as DisasterRecoveryManager
                    val config = (p3 as Provider<*>).get() as ClientConfig
                    val loginController = (p4 as Provider<*>).get() as LoginController
                    Preferences.get(R.string.pref_recording_endpoint_v5_3_overrides_enabled)
                    // The v5.3 flag is read from the global client config, not from the config
                    // resolved through p3 just above.
                    val useV53 = AppServices.getClientConfig().getBoolean("use_recording_endpoint_v5_3")
                    RecordingsRefreshPolicyHandler(recordingManager, disasterRecoveryManager,
                            config, useV53, loginController)
                }
                else -> {
                    // Other ids require module to be AuthSources; only its authentication info
                    // function is passed on, as a function rather than its result.
                    val auth = module as AuthSources
                    val controller = (p1 as Provider<*>).get() as AuthController
                    val profileManager = (p2 as Provider<*>).get() as ProfileManager
                    val deviceManager = (p3 as Provider<*>).get() as DeviceManager
                    val clientDictionary = (p4 as Provider<*>).get() as ClientDictionary
                    // The vending manager comes from its singleton accessor rather than from a
                    // provider slot.
                    val vendingManager = VendingManager.getInstance()
                    createLoginController(controller, profileManager, vendingManager, deviceManager, clientDictionary, auth.authenticationInfoProvider)
                }
            }
        }
    }
