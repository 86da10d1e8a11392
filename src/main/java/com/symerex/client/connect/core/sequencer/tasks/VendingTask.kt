package com.symerex.client.connect.core.sequencer.tasks

import android.content.Context
import alert.ErrorAlert
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import com.symerex.client.connect.core.ui.alert.ErrorType
import com.symerex.client.vending.VendingManager
import com.summitbroadband.tv.platform.R
import io.reactivex.rxjava3.functions.Consumer
import localization.Dictionary

/**
 * A sequence step that brings the user's subscriptions up to date with the vending server. When
 * that fails the user is told, and the step fails once the alert is closed.
 */
abstract class VendingTask(
    val vendingManager: VendingManager,
    val dictionary: Dictionary,
    context: Context
) : SequencerTask(context) {

    override fun execute() {
        vendingManager.repository.refresh()
            .subscribe(TaskCompleteAction(true, this), Consumer { e -> handleError(context, e) })
    }

    /** Shows the vending error; closing the alert fails this step. */
    open fun handleError(context: Context, e: Throwable) {
        Logger2.getInstance().error(TAG, "vending update failed: {}", e.toString())
        val message = dictionary.getString(R.string.vending_update_error_message)
        val builder = ErrorAlert.ErrorAlertBuilder(ErrorType.SERVER_ERROR)
        builder.message = message
        builder.setDetails("vending update failed: $e")
        builder.onDismissListener = ErrorDismissListener(this, message)
        builder.show()
    }

    companion object {
        const val TAG = "VendingTask"
    }
}
