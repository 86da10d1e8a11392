/*
 * Wraps the graph's members in two providers for the login sequence. Both lambdas capture the
 * component and read from it only when they run, so making this class needs nothing from the graph
 * yet.
 */
package app.core

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.AppServices
import com.symerex.client.connect.core.device.DeviceManager
import com.symerex.client.connect.core.device.DeviceManagerHelper
import com.symerex.client.connect.core.dr.DisasterRecoveryManager
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.recording.RecordingsRefreshPolicyHandler
import di.SingletonProvider
import javax.inject.Provider

/**
 * The providers of the login sequence's helpers: one recordings refresh policy for the app, and a
 * new device manager helper on each call (as [DeviceManagerHelperProvider] makes them).
 */
class AppProviders(component: AppComponent, deviceManagerProvider: Provider<DeviceManager>) {

    @JvmField
    val recordingsRefreshPolicyHandlerProvider: Provider<RecordingsRefreshPolicyHandler> = SingletonProvider {
        // The use_recording_endpoint_v5_3 flag comes from AppServices' configuration and is read
        // when the lambda runs, not when this class is made.
        RecordingsRefreshPolicyHandler(
            RecordingManager,
            DisasterRecoveryManager(component.getProfileManager()),
            component.getClientConfig(),
            AppServices.getClientConfig().getBoolean("use_recording_endpoint_v5_3"),
            component.getLoginController()
        )
    }

    @JvmField
    val deviceManagerHelperProvider: Provider<DeviceManagerHelper> = Provider {
        // Each call also calls deviceManagerProvider.get() and reads AppManager.appLifecycle
        // again, so each helper holds whatever those give at that moment.
        DeviceManagerHelper(
            deviceManagerProvider.get(),
            component.getLoginController(),
            component.getClientConfig(),
            component.getAppPreferences(),
            component.getContext(),
            AppManager.appLifecycle
        )
    }
}
