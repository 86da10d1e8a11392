package playable

import app.core.AppComponent
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.lifecycle.LifecycleSessionHolder
import com.symerex.client.connect.core.util.ClientConfigResolver
import com.symerex.client.connect.core.util.ConnectUtils

/**
 * The user, device and app facts the media URL templates are filled with. The operator, user,
 * session, in-home state, device type and screen are read when a URL is built, so they follow a
 * sign-in, a profile answer or an operator change.
 */
class SessionInfo {
    var appVersion: String = ""
    var antId: String = ""
    var usid: String = ""
    var deviceMake: String = ""
    var deviceModel: String = ""
    var deviceBrand: String = ""

    /** The operator the user picked, else the carrier the app signs in with. */
    val operator: String
        get() = (AppManager.dependencies as AppComponent).operatorManager().currentOperator?.operatorId
            ?: ClientConfigResolver.resolveCarrier() ?: ""

    /** The signed-in account. */
    val userId: String
        get() = (AppManager.dependencies as AppComponent).authController().getAccountId() ?: ""

    /** The app's usage session. */
    val sessionId: String
        get() = LifecycleSessionHolder.getInstance().getSessionId()

    /** "true" while the device is on the account's home network. */
    val inHome: String
        get() = (!ConnectUtils.isOutOfHome()).toString()

    val deviceType: String
        get() = AppManager.deviceTypeName

    val adDeviceType: String
        get() = AppManager.deviceTypeName

    /** The screen in pixels, "widthxheight". */
    val screenSize: String
        get() = AppManager.context.resources.displayMetrics.let { "${it.widthPixels}x${it.heightPixels}" }
}
