package loaders

import androidx.lifecycle.MutableLiveData
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.util.AppUtils
import com.symerex.client.connect.core.util.ContentLookup
import com.symerex.client.connect.core.util.DataRequestStatus
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Loads the content of a details page and posts the outcome as a [DetailsResult] to [result];
 * then keeps the further details read for that content ([details]).
 */
class ContentDetailsLoader {

    /** The outcome of a load: its status, the content on success, the error otherwise. */
    class DetailsResult(
        @JvmField val status: DataRequestStatus,
        @JvmField val data: Any?,
        @JvmField val error: Any?
    )

    @JvmField
    val result = MutableLiveData<DetailsResult>()

    /** The request for the further details; kept so it can be cancelled. */
    @JvmField
    var detailsObserver: ConsumerSingleObserver<*>? = null

    /** The further details of the content, once read. */
    @JvmField
    var details: Any? = null

    /** The error of the further details, if they failed. */
    @JvmField
    var detailsError: Throwable? = null

    private var subscription: Subscription? = null

    /** Looks the content up by its reference; posts NO_NETWORK at once when offline. */
    fun load(refType: String?, refId: String?) {
        if (AppUtils.isOffline()) {
            result.value = DetailsResult(DataRequestStatus.NO_NETWORK, null, null)
            return
        }
        subscription?.unsubscribe()
        subscription = ContentLookup.byRef(refType, refId).first()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ content: ContentData ->
                result.value = DetailsResult(DataRequestStatus.SUCCESS, content, null)
            }, { error ->
                Logger2.getInstance().warn(TAG, "details could not be loaded: {}", error)
                result.value = DetailsResult(DataRequestStatus.ERROR, null, error)
            })
    }

    /** Stops the running requests. */
    fun cancel() {
        subscription?.unsubscribe()
        subscription = null
        detailsObserver?.dispose()
        detailsObserver = null
    }

    companion object {
        private const val TAG = "ContentDetailsLoader"
    }
}
