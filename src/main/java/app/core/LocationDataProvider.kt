/*
 * Builds a location info object from six typed providers plus a DmaServiceApi service and the app
 * lifecycle, both taken from global AppManager state. Each get call resolves every provider again
 * and asks the bootstrap rest connector for a new service.
 */
package app.core

import android.content.Context
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.location.LocationChecker
import com.symerex.client.connect.core.location.LocationInfo
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.util.DeviceInfo
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.platform.core.rest.DmaServiceApi
import di.DependencyFactory
import javax.inject.Provider

class LocationDataProvider(
        val module: AppModule,
        val contextProvider: Provider<Context>,
        val deviceInfoProvider: Provider<DeviceInfo>,
        val locationCheckerProvider: Provider<LocationChecker>,
        val clientConfigProvider: Provider<ClientConfig>,
        val profileManagerProvider: Provider<ProfileManager>,
        val loginControllerProvider: Provider<LoginController>
) : DependencyFactory {
    override fun get(): Any {
        val context = contextProvider.get()
        val deviceInfo = deviceInfoProvider.get()
        val locationChecker = locationCheckerProvider.get()
        val clientConfig = clientConfigProvider.get()
        val profileManager = profileManagerProvider.get()
        val loginController = loginControllerProvider.get()
        // The !! throws NullPointerException when the connector returns no service, so get fails
        // before LocationInfo receives a null.
        val dmaService = AppManager.bootstrap.getRestConnector()
                .getNewService(DmaServiceApi::class.java)!!
        // Argument order differs from the provider order: the service sits between profile manager
        // and lifecycle, and the login controller comes last.
        return LocationInfo(context, deviceInfo, locationChecker,
                clientConfig, profileManager, dmaService,
                AppManager.appLifecycle, loginController)
    }
}
