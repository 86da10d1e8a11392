/*
 * Checks Google Play services availability for an Rx observable. When the check succeeds it emits
 * true and completes at once. Otherwise it registers a receiver for a local status-update
 * broadcast and shows the Play services error dialog. The emitter goes to both the receiver and
 * the dialog's dismiss listener, so either one can finish the stream. The activity and task come
 * in through rule and ordinal.
 */
package appflow

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.IntentFilter
import androidx.media3.common.PlaybackException
import com.google.android.gms.common.GoogleApiAvailability
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import com.symerex.client.connect.core.sequencer.tasks.GooglePlayDismissListener
import com.symerex.client.connect.core.sequencer.tasks.GooglePlayServicesTask
import com.symerex.client.connect.core.sequencer.tasks.PlayServicesStatusReceiver

/**
 * Callback shared by three uses: a player event chosen by [option], building the track
 * candidates of a group and the Google Play services availability check.
 */
class PlayServicesTask(
    @JvmField val option: Int,
    @JvmField val rule: Any?,
    @JvmField val ordinal: Any?
) : ObservableOnSubscribe<Boolean> {

    override fun subscribe(emitter: ObservableEmitter<Boolean>) {
        val activity = this.rule as Activity
        val task = this.ordinal as GooglePlayServicesTask
        val appContext: Context = activity.applicationContext
        val apiAvailability: GoogleApiAvailability = task.apiAvailability
        // Zero is ConnectionResult.SUCCESS in the Play services API, so on this path nothing is
        // registered and the stream ends with a single true.
        if (apiAvailability.isGooglePlayServicesAvailable(appContext) == 0) {
            emitter.onNext(true)
            emitter.onComplete()
        } else {
            val statusFilter = IntentFilter("com.symerex.mobiconnect.PLAY_SERVICES_STATUS_UPDATE")
            val statusReceiver =
                PlayServicesStatusReceiver(appContext, task, emitter)
            // The receiver is registered before the dialog is shown, so a status broadcast sent
            // while the dialog is open still reaches the emitter.
            val lbm = LocalBroadcastManager.getInstance(appContext)
            lbm.registerReceiver(statusReceiver,
                statusFilter
            )
            val status = apiAvailability.isGooglePlayServicesAvailable(appContext)
            // getErrorDialog returns null for codes the user cannot resolve; then no dialog
            // appears and only the receiver can end the stream.
            val errorDialog: Dialog? = apiAvailability.getErrorDialog(activity, status, 9000)
            errorDialog?.setCancelable(false)
            errorDialog?.setOnDismissListener(
                GooglePlayDismissListener(task, status, emitter))
            errorDialog?.show()
        }
    }
}
