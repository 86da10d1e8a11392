package loaders

import io.reactivex.rxjava3.functions.Consumer

/** Keeps the further details read for the loader's content. */
class SuccessHandler(private val loader: ContentDetailsLoader) : Consumer<Any?> {
    override fun accept(details: Any?) {
        loader.details = details
        loader.detailsError = null
        loader.detailsObserver = null
    }
}
