package handlers

import app.media.url.MediaUrlResolver
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.functions.Function

/**
 * Kind 1: stores a fetched URL template as the template of its media class
 * ("URL_TEMPLATE_" + class) and records the class as known.
 */
class MediaClassHandler(val mediaClass: String?, val kind: Int, val resolver: MediaUrlResolver) : Function<String, CompletableSource> {
    override fun apply(template: String): CompletableSource {
        resolver.prefs.edit().putString("URL_TEMPLATE_$mediaClass", template).apply()
        if (mediaClass != null) {
            resolver.knownMediaClasses?.add(mediaClass)
        }
        return Completable.complete()
    }
}
