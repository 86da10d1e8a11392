package lambdas

import app.playback.PlaybackSessionModel
import rx.functions.Func2

/**
 * Combines a live session model fetched without retries with the result of its follow-up step;
 * the follow-up result is the model played.
 */
class LiveErrorAction(val kind: Int) : Func2<PlaybackSessionModel, PlaybackSessionModel, PlaybackSessionModel> {
    override fun call(fetched: PlaybackSessionModel, result: PlaybackSessionModel): PlaybackSessionModel = result
}
