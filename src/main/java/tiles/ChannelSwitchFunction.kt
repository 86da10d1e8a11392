package tiles

import com.symerex.client.connect.core.datasources.ContentDataMapper
import com.symerex.client.connect.core.epg.EpgChannel
import com.symerex.client.connect.tv.playback.PlaybackHelper
import requests.PlaybackRequest2
import rx.Completable
import rx.functions.Func1

/**
 * Merged switch function; [kind] picks what it does.
 * Kind 11: playback switches to the channel the selector chose; with no channel nothing plays.
 */
class ChannelSwitchFunction(val helper: PlaybackHelper, val kind: Int) : Func1<EpgChannel?, Completable> {
    override fun call(channel: EpgChannel?): Completable = when (kind) {
        11 -> if (channel == null) {
            Completable.complete()
        } else {
            helper.createPlaybackObservable(PlaybackRequest2(ContentDataMapper.fromChannel(channel)))
        }
        else -> throw IllegalStateException("ChannelSwitchFunction kind $kind is not handled")
    }
}
