/*
 * Alert dialog that carries its own logging context and can close itself on network connection. On
 * start it saves the logger's screen name and content info and resets the content info; on stop it
 * restores them and logs the screen view again. With closeOnConnect it installs a show listener
 * that dismisses it once the network connects. Dismissing notifies AlertModel first and then
 * unregisters any network listener.
 */
package alert

import com.symerex.client.connect.core.log.Logger2
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import app.core.AppComponent
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.Logger
import com.symerex.client.connect.core.log.event.payload.ContentInfo
import com.summitbroadband.tv.platform.R
import app.util.CoreUtils

/**
 * Alert Dialog that provides callbacks for customization
 */
internal class MobiAlertDialog(context: Context) : AlertDialog(context, R.style.FlavoredDialogTheme) {
    @JvmField
    var closeOnConnect: Boolean = false
    @JvmField
    var networkListener: NetworkAlertListener? = null
    @JvmField
    var clickListener: DialogInterface.OnClickListener? = null
    @JvmField
    var contentInfo: ContentInfo? = null
    var screenName: String = ""
    var dismissOnButtonPress:Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When dismissOnButtonPress is false, the stock button handlers are replaced, so a press
        // only calls clickListener and the dialog stays open. The flag must therefore be set
        // before onCreate runs.
        if(!dismissOnButtonPress){
            Logger.getInstance().debug(TAG, "disable Dismiss on button press()")
            this.getButton(BUTTON_POSITIVE).setOnClickListener { clickListener?.onClick(this, BUTTON_POSITIVE) }
            this.getButton(BUTTON_NEUTRAL).setOnClickListener { clickListener?.onClick(this, BUTTON_NEUTRAL) }
            this.getButton(BUTTON_NEGATIVE).setOnClickListener { clickListener?.onClick(this, BUTTON_NEGATIVE) }
        }
    }

    override fun dismiss() {
        Logger.getInstance().debug(TAG, "dismiss()")
        AlertModel.onDismissed()
        super.dismiss()
        // The network listener is removed after the super call, so a dialog that has been
        // dismissed no longer reacts to later connections.
        networkListener?.also {
            val networkManager = (AppManager.dependencies as AppComponent).networkManager
            networkManager.networkListeners.remove(it)
            networkListener = null
        }
    }

    override fun onDetachedFromWindow() {
        Logger.getInstance().debug(TAG, "onDetachedFromWindow()")
        super.onDetachedFromWindow()
    }

    override fun onStart() {
        Logger.getInstance().debug(TAG, "onStart()")
        super.onStart()
        // A snapshot is taken when the dialog starts, and onStop puts contentInfo back so the
        // screen behind the dialog regains its logging context.
        screenName = Logger2.getInstance().screenInfo.ScreenName
        contentInfo = Logger2.getInstance().contentInfo
        Logger2.getInstance().contentInfo = ContentInfo()
        // setOnShowListener keeps a single listener, so this replaces any show listener set on the
        // dialog before it started.
        if (closeOnConnect) {
            val networkAlertListener = NetworkAlertListener(this)
            setOnShowListener(AlertNetworkShowListener(this, networkAlertListener))
        }
    }

    override fun onStop() {
        Logger.getInstance().debug(TAG, "onStop()")
        super.onStop()
        Logger2.getInstance().contentInfo = contentInfo
        CoreUtils.logScreenView(screenName)
    }

    companion object {
        const val DEFAULT_VALUE : Int = 0
        const val TAG = "MobiAlert"
    }
}
