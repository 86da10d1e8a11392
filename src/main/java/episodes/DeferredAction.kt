package episodes

import app.media.url.MediaUrlResolver
import app.vending.LazyTaskSupplier
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.functions.Supplier

/**
 * Background work run off the main thread, chosen by [kind], on [target].
 * Kind 2: the media URL templates are fetched again for the channels' media classes when the
 * cached ones no longer fit (new session, transports or media classes). The resolver is marked
 * refreshing until handlers.RefreshCallback or core.CoreCallback ends the refresh.
 */
class DeferredAction(@JvmField val target: Any?, @JvmField val kind: Int) : io.reactivex.rxjava3.functions.Action {
    override fun run() {
        when (kind) {
            2 -> {
                val resolver = target as MediaUrlResolver
                resolver.refreshInProgress = true
                if (resolver.isSessionCacheValid()) {
                    MediaUrlResolver.logMessage("Media url templates are up to date")
                    return
                }
                MediaUrlResolver.logMessage("Refreshing media url templates")
                @Suppress("UNCHECKED_CAST")
                Completable.defer(LazyTaskSupplier(resolver, 2) as Supplier<CompletableSource>).blockingAwait()
            }
            else -> throw IllegalStateException("DeferredAction kind $kind is not handled")
        }
    }
}
