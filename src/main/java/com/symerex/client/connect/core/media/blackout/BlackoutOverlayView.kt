package com.symerex.client.connect.core.media.blackout

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView

/**
 * The slate shown over the player during a blackout: an image (IMAGE, text is its URL) or a text
 * (TEXT). The session initialises the child view when the overlay is attached.
 */
class BlackoutOverlayView(val type: Blackout.Type, val text: String, context: Context) : FrameLayout(context) {

    val textView: TextView?
    val imageView: SimpleDraweeView?

    init {
        setBackgroundColor(Color.BLACK)
        val match = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        if (type == Blackout.Type.IMAGE) {
            imageView = SimpleDraweeView(context)
            addView(imageView, match)
            textView = null
        } else {
            textView = TextView(context)
            addView(textView, match)
            imageView = null
        }
    }
}
