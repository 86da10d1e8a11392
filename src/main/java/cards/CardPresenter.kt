package cards

import presenters.ContentCardPresenter

/**
 * The content card presenter of a featured (module) row; [cardType] is the row's template index
 * (2 is the poster layout).
 */
open class CardPresenter(cardType: Int) : ContentCardPresenter(cardType) {

    /**
     * Told when the details of [presenter]'s card have loaded (CallbackDispatcher kind 2 is this
     * callback): they are bound into the card, which is then attached to its row.
     */
    class LoadCallback(@JvmField val presenter: InlineCardPresenter)
}
