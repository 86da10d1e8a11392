package app.viewmodels

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataMapper
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.models.RelatedContentLoader
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.util.ContentLookup
import hu.akarnokd.rxjava3.interop.RxJavaInterop
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * The content of a movie details page: the movie itself ([contentState]), read from its
 * recording when the page was opened for one ("recordingid"), else looked up by its reference
 * ("reftype", "refid"); and the content related to it as recommendations ([recommendationState]).
 */
class MovieDetailsViewModel(application: Application) : AndroidViewModel(application) {

    val contentState = MutableLiveData<ContentData>()

    val recommendationState = MutableLiveData<List<ContentData>>()

    /** The error of the last load, when it failed. */
    val errorState = MutableLiveData<Throwable>()

    private var subscription: Subscription? = null

    private var related: Subscription? = null

    /** Loads the content the arguments name; nothing happens without arguments. */
    fun loadContent(arguments: Bundle?) {
        if (arguments == null) {
            return
        }
        val recordingId = arguments.getString("recordingid")
        val source: Observable<ContentData> = if (!recordingId.isNullOrEmpty()) {
            RecordingManager.loadRecordings().map { recordings ->
                val recording = recordings.firstOrNull { it.id == recordingId }
                    ?: throw NoSuchElementException("no recording $recordingId")
                ContentDataMapper.fromRecording(recording)
            }
        } else {
            ContentLookup.byRef(arguments.getString("reftype"), arguments.getString("refid")).first()
        }
        subscription?.unsubscribe()
        subscription = source
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ content ->
                contentState.value = content
                loadRelated(content)
            }, { error ->
                Logger2.getInstance().warn(TAG, "movie details could not be loaded: {}", error)
                errorState.value = error
            })
    }

    /** Loads the content related to the movie (search/related.json); none when that fails. */
    private fun loadRelated(content: ContentData) {
        related?.unsubscribe()
        related = RxJavaInterop.toV1Single(RelatedContentLoader().fetchRelated(content))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ recommendationState.value = it }, { recommendationState.value = emptyList() })
    }

    override fun onCleared() {
        subscription?.unsubscribe()
        subscription = null
        related?.unsubscribe()
    }

    companion object {
        private const val TAG = "MovieDetailsViewModel"
    }
}
