package views

/** A screen whose shown state can be rebuilt from its data. */
interface ViewStateController {
    /** Rebuilds the views; [force] redoes them even when the data did not change. */
    fun refresh(force: Boolean)
}
