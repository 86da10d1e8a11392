/*
 * Applies each debounced genre from FilterModel's stream by calling activateGenre on that model.
 */
package filter

import io.reactivex.rxjava3.functions.Consumer

internal class GenreConsumer(private val model: FilterModel) : Consumer<Filter> {

    @Throws(Throwable::class)
    override fun accept(filter: Filter) {
        model.activateGenre(filter)
    }
}
