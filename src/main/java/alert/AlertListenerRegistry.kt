/*
 * Queues alerts and shows them as dialogs, one at a time, on the main thread. enqueue adds an
 * alert to pendingAlerts and calls show. show re-posts itself to the main looper when it is called
 * from another thread. It then returns early in three cases: AlertState says a dialog is showing,
 * the app is in the background, or the head alert needs a network and there is none. In the last
 * two cases it first registers one ForegroundListener or NetworkConnectionListener and keeps it in
 * AlertState. When nothing blocks it, showDialog builds a MobiAlertDialog, records it in
 * AlertState and shows it.
 */
package alert

import android.app.Activity
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import app.core.AppComponent
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.lifecycle.AppLifecycle
import com.symerex.client.connect.core.util.NetworkManager
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Shows queued alerts one at a time. An alert waits while another is showing, while the app is in
 * the background (until [ForegroundListener] sees it come back) and, when it needs the network,
 * while there is none (until [NetworkConnectionListener] sees a connection).
 */
class AlertListenerRegistry private constructor() {

    /** Told each time an alert dialog has been shown. */
    interface Listener {
        fun alertShown(dialog: DialogInterface)
    }

    /**
     * Keeps the activity the alert was queued for, because the dialog is built on that activity
     * when the alert finally comes up.
     */
    class PendingAlert(val activity: Activity, val alert: AlertModel)

    val pendingAlerts = ConcurrentLinkedQueue<PendingAlert>()
    /**
     * Bound to the main looper, so the show calls it posts run on the main thread.
     */
    val handler = Handler(Looper.getMainLooper())

    /**
     * Read again on every access from AppManager.dependencies, cast to AppComponent.
     */
    val networkManager: NetworkManager
        get() = (AppManager.dependencies as AppComponent).networkManager

    fun enqueue(activity: Activity, alert: AlertModel) {
        pendingAlerts.add(PendingAlert(activity, alert))
        show()
    }

    /** Shows the next waiting alert if nothing stops it now. */
    fun show() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            handler.post { show() }
            return
        }
        if (AlertState.isShowing) return
        // Peeks rather than polls, so a blocked alert stays at the head and is tried again on the
        // next show call.
        val next = pendingAlerts.peek() ?: return
        if (AppManager.appLifecycle.state == AppLifecycle.State.BACKGROUND) {
            // Registers only while no listener is held, so repeated show calls in the background
            // add no duplicates.
            if (AlertState.foregroundListener == null) {
                val listener = ForegroundListener(this)
                AlertState.foregroundListener = listener
                AppManager.lifecycle.addListener(listener)
            }
            return
        }
        if (next.alert.requiresNetwork && !networkManager.isConnected) {
            if (AlertState.networkListener == null) {
                val listener = NetworkConnectionListener(this)
                AlertState.networkListener = listener
                networkManager.addConnectionListener(listener)
            }
            return
        }
        // Removed only once nothing blocks it: it is either shown or dropped below.
        pendingAlerts.poll()
        val activity = next.activity
        // An alert whose activity is finishing or destroyed is dropped, and show recurses to the
        // next one; a run of such alerts recurses once per alert.
        if (activity.isFinishing || activity.isDestroyed) {
            show()
            return
        }
        showDialog(activity, next.alert)
    }

    private fun showDialog(activity: Activity, alert: AlertModel) {
        val dialog = MobiAlertDialog(activity)
        alert.resolveTitle(activity)?.let { dialog.setTitle(styled(it, alert.titleStyle)) }
        alert.resolveMessage(activity)?.let { dialog.setMessage(it) }
        if (alert.iconRes > 0) dialog.setIcon(alert.iconRes)
        val buttonListener = AlertButtonListener(alert, this, alert.buttonCallback)
        // The positive button is always set: explicit text first, then the resource, then
        // android.R.string.ok.
        val positive = alert.positiveButtonText
            ?: activity.getString(if (alert.positiveButtonRes != 0) alert.positiveButtonRes else android.R.string.ok)
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, positive, buttonListener)
        // The negative and neutral buttons appear only when text or a non-zero resource is given.
        val negative = alert.negativeButtonText
            ?: if (alert.negativeButtonRes != 0) activity.getString(alert.negativeButtonRes) else null
        if (negative != null) dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negative, buttonListener)
        val neutral = alert.neutralButtonText
            ?: if (alert.neutralButtonRes != 0) activity.getString(alert.neutralButtonRes) else null
        if (neutral != null) dialog.setButton(DialogInterface.BUTTON_NEUTRAL, neutral, buttonListener)
        dialog.setCancelable(alert.cancelable)
        dialog.clickListener = buttonListener
        dialog.dismissOnButtonPress = alert.isDismissOnButton
        dialog.closeOnConnect = alert.closeOnConnect
        dialog.setOnShowListener(AlertShowListener(this, activity, dialog, alert, alert.screenName))
        dialog.setOnDismissListener(AlertDismissListener(alert, this, activity))
        dialog.setOnCancelListener(AlertCancelListener(alert))
        AlertState.currentAlert = dialog
        // Set before dialog.show(), so show calls made from here on return at the isShowing check
        // until the flag is cleared.
        AlertState.isShowing = true
        dialog.show()
    }

    /** [text] in [style]'s size (in sp), in bold for the medium and bold font styles. */
    private fun styled(text: String, style: styles.TextStyle?): CharSequence {
        // With no style, the plain text is returned without spans.
        if (style == null) return text
        val spannable = android.text.SpannableString(text)
        spannable.setSpan(android.text.style.AbsoluteSizeSpan(style.textSize, true), 0, text.length, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        if (style.fontStyle == "MED" || style.fontStyle == "BOLD") {
            spannable.setSpan(android.text.style.StyleSpan(android.graphics.Typeface.BOLD), 0, text.length, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spannable
    }

    companion object {
        /**
         * Copy-on-write, so iterating it sees a snapshot even while listeners are added or
         * removed.
         */
        @JvmField
        val listeners = CopyOnWriteArrayList<Listener>()

        private val INSTANCE by lazy { AlertListenerRegistry() }

        @JvmStatic
        fun getInstance(): AlertListenerRegistry = INSTANCE
    }
}
