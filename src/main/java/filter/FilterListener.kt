/*
 * Callbacks FilterModel sends only after the active genre or rating actually changes.
 */
package filter

interface FilterListener {
    fun onGenreChanged(genreFilter: Filter)
    fun onRatingChanged(ratingsFilter: Filter)
}
