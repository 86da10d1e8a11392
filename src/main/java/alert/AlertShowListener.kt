/*
 * Finishes setting up an alert dialog once it is on screen. It tints the title dividers and, on
 * TV, styles and animates the buttons and moves focus to the default button. It then runs the
 * model's show callback, records the dialog on the model, notifies every registered registry
 * listener and logs a screen view. The divider lookups use AlertState.currentAlert rather than the
 * dialog passed in, and are skipped when that field is null.
 */
package alert

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.view.animation.AnimationUtils
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.util.ConnectUtils
import com.summitbroadband.tv.platform.R
import app.util.CoreUtils

internal class AlertShowListener(
    private val manager: AlertListenerRegistry,
    private val activity: Activity,
    private val dialog: MobiAlertDialog,
    private val alert: AlertModel,
    private val screenName: String
) : DialogInterface.OnShowListener {
    override fun onShow(di: DialogInterface?) {
        val context: Context = activity
        // Ids are resolved by name from the android package at run time; getIdentifier returns 0
        // when a name does not exist.
        val parentPanelId = context.resources.getIdentifier("parentPanel", "id", "android")
        dialog.findViewById<View>(parentPanelId)
        val dividerId = context.resources.getIdentifier("titleDivider", "id", "android")
        AlertState.currentAlert?.findViewById<View>(dividerId)?.setBackgroundColor(
            ConnectUtils.getColor(context, R.color.highlight)
        )
        val titleDividerTopId = context.resources.getIdentifier("titleDividerTop", "id", "android")
        AlertState.currentAlert?.findViewById<View>(titleDividerTopId)?.setBackgroundColor(
            ConnectUtils.getColor(context, R.color.highlight)
        )
        if (alert.animateButtons && AppManager.isTv()) {
            val applicationContext = context.applicationContext
            val positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
            val negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
            val neutralButton = dialog.getButton(DialogInterface.BUTTON_NEUTRAL)
            AlertButtonStyler.style(positiveButton)
            AlertButtonStyler.style(negativeButton)
            AlertButtonStyler.style(neutralButton)
            positiveButton.setBackgroundResource(R.drawable.btn)
            negativeButton.setBackgroundResource(R.drawable.btn)
            neutralButton.setBackgroundResource(R.drawable.btn)
            // Both animations keep their end state through fillAfter, so a button holds the scale
            // the last animation run on it left behind.
            val scaleUpAnim = AnimationUtils.loadAnimation(applicationContext, R.anim.scale_up_alert_button_animation)
            scaleUpAnim.fillAfter = true
            scaleUpAnim.isFillEnabled = true
            val scaleDownAnim = AnimationUtils.loadAnimation(applicationContext, R.anim.scale_down_alert_button_animation)
            scaleDownAnim.fillAfter = true
            scaleDownAnim.isFillEnabled = true
            val alertListener = AlertFocusAnimator(scaleUpAnim, scaleDownAnim)
            positiveButton.onFocusChangeListener = alertListener
            negativeButton.onFocusChangeListener = alertListener
            neutralButton.onFocusChangeListener = alertListener
            positiveButton.requestFocus()
        }
        // On TV a non-zero defaultButtonId wins. For example, BUTTON_NEGATIVE (-2) focuses the
        // negative button, while 0 means no choice and focuses the positive button. This runs
        // after the animated block, so it overrides the focus requested there.
        if (AppManager.isTv()) {
            val defaultButtonId = alert.defaultButtonId
            if (defaultButtonId != 0) {
                val button = dialog.getButton(defaultButtonId)
                button?.requestFocus()
            } else {
                val button = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                button?.requestFocus()
            }
        }
        if (alert.showCallback != null) {
            alert.showCallback!!.onShow(dialog)
        }
        // Stored on the model here; AlertDismissListener sets it back to null when the dialog
        // closes.
        alert.dialog = dialog
        for (listener in AlertListenerRegistry.listeners) {
            listener.alertShown(dialog)
        }
        CoreUtils.logScreenView(screenName)
    }
}
