package handlers

import app.media.url.MediaUrlResolver
import io.reactivex.rxjava3.functions.Action

/**
 * Completion steps of a refresh, chosen by [kind], on [target].
 * Kind 0: a media URL template refresh ended; the resolver is no longer refreshing.
 */
class RefreshCallback(@JvmField val target: Any?, @JvmField val kind: Int) : Action {
    override fun run() {
        when (kind) {
            0 -> {
                val resolver = target as MediaUrlResolver
                resolver.refreshInProgress = false
                MediaUrlResolver.logMessage("Media url templates refresh finished")
            }
            else -> throw IllegalStateException("RefreshCallback kind $kind is not handled")
        }
    }
}
