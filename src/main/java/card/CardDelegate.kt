package card

import android.graphics.drawable.Drawable
import androidx.cardview.widget.CardView

/**
 * What a card's shadow code reaches of the card, under the names the first commit uses:
 * [a] is the card's background (a [RoundRectBackground]), [`this$0`] the card itself, and
 * [a] with four values sets the card's shadow padding (left, top, right, bottom).
 */
interface CardDelegate {
    val a: Drawable

    val `this$0`: CardView

    fun a(left: Int, top: Int, right: Int, bottom: Int)
}
