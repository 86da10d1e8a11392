package app.content

/**
 * Fills the guide's inline preview card: once the details of the focused program are loaded the
 * card is no longer pending and reads out the program; a recycled card is cleared.
 */
class SeriesOptionsNavigator : InlineCardListener {

    /** The card shown now and the details it shows; null while no card is shown. */
    var boundCard: GuideOverlay? = null
        private set
    var boundDetails: ContentDetails? = null
        private set

    override fun onCardBound(card: GuideOverlay, contentDetails: ContentDetails) {
        boundCard = card
        boundDetails = contentDetails
        card.setPendingUpdate(false)
        card.view.contentDescription = contentDetails.currentEpisode.title
    }

    override fun onCardRecycled(card: GuideOverlay) {
        if (boundCard === card) {
            boundCard = null
            boundDetails = null
        }
        card.view.contentDescription = null
    }
}
