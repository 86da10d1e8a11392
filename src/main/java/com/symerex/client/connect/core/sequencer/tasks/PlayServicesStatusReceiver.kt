package com.symerex.client.connect.core.sequencer.tasks

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.gms.common.ConnectionResult
import io.reactivex.rxjava3.core.ObservableEmitter

/**
 * Waits for a "com.symerex.mobiconnect.PLAY_SERVICES_STATUS_UPDATE" broadcast while the Play
 * services error dialog is up. When services are then available, true is emitted, the emitter
 * completes and the receiver unregisters itself; otherwise it keeps waiting.
 */
class PlayServicesStatusReceiver(
    val appContext: Context,
    val task: GooglePlayServicesTask,
    val emitter: ObservableEmitter<Boolean>
) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (emitter.isDisposed) {
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(this)
            return
        }
        if (task.apiAvailability.isGooglePlayServicesAvailable(appContext) == ConnectionResult.SUCCESS) {
            LocalBroadcastManager.getInstance(appContext).unregisterReceiver(this)
            emitter.onNext(true)
            emitter.onComplete()
        }
    }
}
