package presenters

import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.Presenter

/**
 * The items of a row of content cards, shown by one card presenter.
 */
class ContentCardAdapter(presenter: Presenter) : ArrayObjectAdapter(presenter)
