package cards

import android.view.View
import android.view.ViewGroup
import app.content.GuideOverlay
import app.content.InlineCardListener

/**
 * One card whose details load after its row is shown. Once they arrive, [binder] binds them into
 * [cardView], the card is redrawn, attached to [row] and counts as loaded; DPAD-up from the card
 * goes to [focusUpView].
 */
class InlineCardPresenter(
    @JvmField val cardView: GuideOverlay,
    @JvmField val binder: InlineCardListener,
    @JvmField val row: Row,
    @JvmField var focusUpView: View?,
) {
    private var loaded = false

    fun isLoaded(): Boolean = loaded

    fun setLoaded(loaded: Boolean) {
        this.loaded = loaded
    }

    /** The row container a loaded card is shown in. */
    class Row(@JvmField val container: ViewGroup) {
        /** Puts the card's view into this row, taking it out of any other parent first. */
        fun attach(card: GuideOverlay) {
            val view = card.view ?: return
            val parent = view.parent
            if (parent === container) return
            (parent as? ViewGroup)?.removeView(view)
            container.addView(view)
        }
    }
}
