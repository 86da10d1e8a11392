package mediasession

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment
import rx.functions.Action0

/**
 * Work on the phone player kept for later (until the user confirms a dialog); [kind] picks it.
 * Kind 4: start over was not possible and the user confirmed: [target] (the MobilePlaybackFragment)
 * switches to [argument], the content as it airs now, or plays its current content again when
 * that is what it plays already.
 */
class DeferredAction(@JvmField val kind: Int, @JvmField val target: Any?, @JvmField val argument: Any?) : Action0 {

    override fun call() {
        when (kind) {
            4 -> {
                val fragment = target as MobilePlaybackFragment
                if (!fragment.switchToContent(argument as ContentData?)) {
                    fragment.startPlayback(fragment.playbackContent, fragment.playbackParams)
                }
            }
            else -> throw IllegalStateException("DeferredAction kind $kind is not handled")
        }
    }
}
