package lambdas

import app.playback.PlaybackSessionModel
import rx.functions.Func2

/**
 * Combines a fetched session model with the result of its follow-up step: the follow-up result is
 * the model played. Kind 22 is a live or on-demand fetch, 23 a catch-up fetch, whose model is
 * marked as played from the start of the program.
 */
class FetchErrorAction(val kind: Int) : Func2<PlaybackSessionModel, PlaybackSessionModel, PlaybackSessionModel> {
    override fun call(fetched: PlaybackSessionModel, result: PlaybackSessionModel): PlaybackSessionModel {
        if (kind == 23) {
            result.playedFromStart = true
        }
        return result
    }
}
