package details

import com.symerex.client.connect.core.ClearFieldsDismissListener
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.models.RelatedContentLoader
import hu.akarnokd.rxjava3.interop.RxJavaInterop
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1

/**
 * Loads the content like a details screen's content (the "you might like" row). The list goes
 * to ClearFieldsDismissListener kind 11, which adds it to [view] (the details screen) as a row.
 */
class RecommendationsLoader(@JvmField val view: Any) {

    private var request: Subscription? = null

    /** Loads the content like [content], in place of a load still running. */
    @Suppress("UNCHECKED_CAST")
    fun load(content: ContentData?) {
        request?.unsubscribe()
        request = RxJavaInterop.toV1Single(RelatedContentLoader().fetchRelated(content))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ClearFieldsDismissListener(this, 11) as Action1<List<ContentData>>, Action1<Throwable> { error ->
                Logger2.getInstance().error("RecommendationsLoader", "Loading recommendations failed: {}", error)
                (view as? com.symerex.client.connect.mobile.details.MovieDetailsActivity)?.setLoading(false)
            })
    }

    /** Stops a load still running. */
    fun cancel() {
        request?.unsubscribe()
        request = null
    }
}
