package mediasession

import android.app.Activity
import android.content.Context
import app.playback.PlaybackSessionModel
import rx.Observable
import rx.functions.Func1

/**
 * First step after a session model is fetched: it is recorded in the holder, and dropped (an
 * empty result) when the requesting activity is finishing. Kind 1 is a catch-up model, 0 any
 * other, 2 a live model fetched without retries.
 */
class SessionFetchAction(val holder: FetchState, val context: Context, val kind: Int) :
    Func1<PlaybackSessionModel, Observable<PlaybackSessionModel>> {

    override fun call(model: PlaybackSessionModel): Observable<PlaybackSessionModel> {
        val activity = context as? Activity
        if (activity != null && activity.isFinishing) {
            return Observable.empty()
        }
        holder.model = model
        return Observable.just(model)
    }
}
