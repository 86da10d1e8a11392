/*
 * Holds the active genre and rating filters and turns them into a search query string. Genre
 * choices arrive through selectGenre, are debounced by a configured delay, and reach activateGenre
 * on the main thread through GenreConsumer. Ratings take effect at once through activateRating.
 * Both setters ignore a filter whose dictionary key is already active and otherwise notify the
 * listener.
 */
package filter

import app.core.AppComponent
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.filters.FilterConfig
import com.symerex.client.connect.core.log.Logger
import com.symerex.client.util.StringUtils
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import localization.Dictionary
import java.util.Locale
import java.util.concurrent.TimeUnit

class FilterModel(@JvmField val filterConfig: FilterConfig) {

    private val dictionary: Dictionary = (AppManager.dependencies as AppComponent).dictionary
    @JvmField val allGenreFilter: Filter = Filter("filter_genre_all")
    @JvmField val allRatingFilter: Filter = Filter("filter_ratings_all")
    var activeRating: Filter = allRatingFilter
    var activeGenre: Filter = allGenreFilter
    private val genreSubject = PublishSubject.create<Filter>()
    @JvmField var listener: FilterListener? = null
    /**
     * Disposing this stops debounced genre selections from being applied.
     */
    @JvmField var subscription: Disposable?

    init {
        val clientConfig = (AppManager.dependencies as AppComponent).clientConfig
        val delayMillis = clientConfig.getLong("filter_genre_auto_select_delay_ms")
        // Debounce emits only the last genre after delayMillis of quiet. For example, with 500 ms,
        // picking A and then B 200 ms later activates only B, 500 ms after B. An error reaches
        // ERROR_HANDLER and ends this subscription, after which selectGenre has no effect.
        subscription = genreSubject
            .debounce(delayMillis, TimeUnit.MILLISECONDS, Schedulers.computation())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(GenreConsumer(this), FilterErrorHandler.ERROR_HANDLER)
    }

    /**
     * Looks up the localized strings for both active keys and joins the non-empty ones,
     * lowercased. For example, 'PG' and 'Drama' give "rating:pg|genre:drama", and an empty genre
     * string gives "rating:pg". The pipe is added only when both parts are present.
     */
    fun buildQuery(): String {
        val ratingFilter = dictionary.getString(activeRating.dictionaryKey)
        val genreFilter = dictionary.getString(activeGenre.dictionaryKey)

        val queryBuilder = StringBuilder()
        if (StringUtils.isNotEmpty(ratingFilter)) {
            queryBuilder.append("rating:")
            queryBuilder.append(ratingFilter.lowercase(Locale.ROOT))
            if (StringUtils.isNotEmpty(genreFilter)) {
                queryBuilder.append("|")
            }
        }
        if (StringUtils.isNotEmpty(genreFilter)) {
            queryBuilder.append("genre:")
            queryBuilder.append(genreFilter.lowercase(Locale.ROOT))
        }
        return queryBuilder.toString()
    }

    /**
     * Compares by dictionaryKey only, so filters that differ only in searchValue count as the same
     * genre.
     */
    fun isActiveGenre(filter: Filter): Boolean {
        return filter.dictionaryKey == activeGenre.dictionaryKey
    }

    fun activateGenre(filter: Filter) {
        Logger.getInstance().debug(TAG, "onGenreActive: $filter")
        if (isActiveGenre(filter)) return
        activeGenre = filter
        listener?.onGenreChanged(filter)
    }

    fun activateRating(ratingFilter: Filter) {
        Logger.getInstance().debug(TAG, "Active Rating : $ratingFilter")
        if (ratingFilter.dictionaryKey == activeRating.dictionaryKey) return
        activeRating = ratingFilter
        listener?.onRatingChanged(ratingFilter)
    }

    /**
     * A genre chosen in a filter row: it becomes the active genre ([activateGenre]) once no other
     * was chosen for the auto-select delay.
     */
    fun selectGenre(filter: Filter) {
        genreSubject.onNext(filter)
    }

    companion object {
        const val TAG = "FilterModel"
    }
}
