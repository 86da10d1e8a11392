package com.symerex.client.connect.core

import app.media.url.MediaUrlResolver
import io.reactivex.rxjava3.functions.Consumer

/**
 * Error steps of core background work, chosen by [kind], on [target].
 * Kind 3: a media URL template refresh failed; it is logged and the resolver is no longer
 * refreshing, so the next channel update may try again.
 */
class CoreCallback(@JvmField val target: Any?, @JvmField val kind: Int) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        when (kind) {
            3 -> {
                val resolver = target as MediaUrlResolver
                resolver.refreshInProgress = false
                MediaUrlResolver.logError("Media url templates refresh failed: $error")
            }
            else -> throw IllegalStateException("CoreCallback kind $kind is not handled")
        }
    }
}
