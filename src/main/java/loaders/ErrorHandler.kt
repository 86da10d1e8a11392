package loaders

import com.symerex.client.connect.core.log.Logger2
import io.reactivex.rxjava3.functions.Consumer

/** Notes that the further details of the loader's content failed; the page keeps what it shows. */
class ErrorHandler(private val loader: ContentDetailsLoader) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        Logger2.getInstance().warn("ContentDetailsLoader", "further details failed: {}", error)
        loader.detailsError = error
        loader.detailsObserver = null
    }
}
