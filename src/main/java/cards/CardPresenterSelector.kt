package cards

import androidx.leanback.widget.Presenter
import androidx.leanback.widget.PresenterSelector

/**
 * Picks the card presenter of a featured row for every item of the row.
 */
class CardPresenterSelector(private val cardPresenter: Presenter) : PresenterSelector() {

    override fun getPresenter(item: Any?): Presenter = cardPresenter

    override fun getPresenters(): Array<Presenter> = arrayOf(cardPresenter)
}
