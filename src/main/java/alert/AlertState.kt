/*
 * Process-wide mutable state shared by the alert listeners. It holds the current dialog, whether
 * one is showing, whether dismiss side effects run, and the lifecycle and network listeners to
 * detach on dismiss.
 */
package alert

import android.app.AlertDialog
import com.symerex.client.connect.core.lifecycle.AppLifecycleListener
import com.symerex.client.connect.core.util.NetworkManager

internal object AlertState {
    @JvmField
    var currentAlert: AlertDialog? = null

    @JvmField
    var isShowing: Boolean = false

    @JvmField
    var alertEnabled: Boolean = true

    @JvmField
    var foregroundListener: AppLifecycleListener? = null

    @JvmField
    var networkListener: NetworkManager.ConnectionListener? = null
}
