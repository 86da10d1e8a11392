package providers

import com.symerex.client.connect.core.util.AndroidAppInfo
import dai.DaiConfig

/**
 * The dynamic ad insertion configuration of the media URL resolver: the core services to ask and
 * the app (package and version) the ad requests are made for.
 */
class CoreServicesProvider(val coreServices: Any?, val appInfo: AndroidAppInfo) : DaiConfig {
    val appVersion: String
        get() = appInfo.appVersion

    val packageName: String
        get() = appInfo.packageName
}
