package cards

import presenters.ContentCardPresenter

/**
 * The content card presenter of a featured (module) row; [cardType] is the row's template index
 * (2 is the poster layout).
 */
open class CardPresenter(cardType: Int) : ContentCardPresenter(cardType)
