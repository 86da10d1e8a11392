package appflow

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.IntentFilter
import androidx.media3.common.PlaybackException
import com.google.android.gms.common.GoogleApiAvailability
import com.google.common.collect.ImmutableList
import com.symerex.client.connect.core.sequencer.tasks.GooglePlayDismissListener
import com.symerex.client.connect.core.sequencer.tasks.GooglePlayServicesTask
import com.symerex.client.connect.core.sequencer.tasks.PlayServicesStatusReceiver
import listeners.ListenerList
import trackselection.TrackChooser

/**
 * Callback shared by three uses: a player event chosen by [option], building the track
 * candidates of a group and the Google Play services availability check.
 */
class PlayServicesTask(
    @JvmField val option: Int,
    @JvmField val rule: Any?,
    @JvmField val ordinal: Any?
) : ListenerList.Notifier<Any?>,
    TrackChooser.Candidate.Factory<TrackChooser.LabeledCandidate>,
    ef.l_2<Any> {

    /**
     * option picks the event. Case 4 also passes ordinal as the error, which may be null. Values
     * outside 0 to 5 call onClosed.
     */
    override fun invoke(p1: Any?) {
        when (this.option) {
            0 -> (p1 as PlayerEventListener).onPrepared()
            1 -> (p1 as PlayerEventListener).onLoaded()
            2 -> (p1 as PlayerEventListener).onRestored()
            3 -> (p1 as PlayerEventListener).onRemoved()
            4 -> {
                val error = this.ordinal as PlaybackException?
                (p1 as PlayerEventListener).onPlayerError(error)
            }
            5 -> (p1 as PlayerEventListener).onReleased()
            else -> (p1 as PlayerEventListener).onClosed()
        }
    }

    override fun buildTracks(
        rendererIndex: Int,
        group: androidx.media3.common.s_2,
        formatSupport: IntArray
    ): List<TrackChooser.LabeledCandidate> {
        // In this use, rule holds the selection parameters and ordinal the label. formatSupport
        // needs an entry for each index below group.b.
        val parameters = this.rule as TrackChooser.SelectionParameters?
        val label = this.ordinal as String?
        val builder = ImmutableList.Builder<TrackChooser.LabeledCandidate>()
        for (i in 0..(group.b - 1)) {
            builder.add(TrackChooser.LabeledCandidate(rendererIndex,
                group, i,
                parameters, formatSupport[i], label))
        }
        return builder.build()
    }

    override fun e(emitter: ef.k_2<Any>) {
        // In this use, rule is the activity and ordinal the task.
        val activity = this.rule as Activity
        val task = this.ordinal as GooglePlayServicesTask
        val appContext: Context = activity.applicationContext
        val apiAvailability: GoogleApiAvailability = task.apiAvailability
        // A result of 0 means services are available: emit true and complete at once. Otherwise
        // the emitter is handed to the receiver and the dismiss listener.
        if (apiAvailability.isGooglePlayServicesAvailable(appContext) == 0) {
            emitter.onNext(true)
            emitter.onComplete()
        } else {
            // The status receiver gets the emitter before the dialog is shown.
            val statusFilter = IntentFilter("com.symerex.mobiconnect.PLAY_SERVICES_STATUS_UPDATE")
            val statusReceiver =
                PlayServicesStatusReceiver(appContext, task, emitter)
            val lbm = n1.a_2.a(appContext)
            lbm.b(statusReceiver,
                statusFilter
            )
            // Availability is read again so the dialog gets the current status code.
            val status = apiAvailability.isGooglePlayServicesAvailable(appContext)
            // getErrorDialog returns null when the status has no resolution dialog. Then nothing
            // is shown and the emitter is not finished here.
            val errorDialog: Dialog? = apiAvailability.getErrorDialog(activity, status, 9000)
            // The back key cannot cancel it; only dismissal reaches the listener.
            errorDialog?.setCancelable(false)
            errorDialog?.setOnDismissListener(
                GooglePlayDismissListener(task, status, emitter))
            errorDialog?.show()
        }
    }
}
