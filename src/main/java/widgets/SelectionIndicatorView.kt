package widgets

/** A tile that can mark itself as the selected one (an arrow and a border). */
interface SelectionIndicatorView {
    fun showSelection()

    fun hideSelection()
}
