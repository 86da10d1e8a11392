package startup

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.tv.playback.PlaybackHelper
import rx.Completable
import rx.functions.Func1

/**
 * Starts the first playback of the app on the initial content. When the app was opened from a
 * deep link without initial content, the deep link starts its own playback and nothing is played
 * here.
 */
class PlaybackHelperFunction(val helper: PlaybackHelper, val fromDeepLink: Boolean) : Func1<ContentData?, Completable> {
    override fun call(content: ContentData?): Completable {
        if (content == null && fromDeepLink) {
            Logger2.getInstance().debug("o0", "no initial content, playback is left to the deep link")
            return Completable.complete()
        }
        return helper.buildPlaybackObservable(content, false)
    }
}
