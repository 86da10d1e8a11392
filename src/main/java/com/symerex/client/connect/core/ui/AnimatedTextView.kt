package com.symerex.client.connect.core.ui

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet

/**
 * A focusable menu text that grows slightly while it has focus and shrinks back when it loses it.
 */
open class AnimatedTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle,
) : LocalizedTextView(context, attrs, defStyleAttr) {

    init {
        isFocusable = true
        isClickable = true
    }

    /**
     * Whether the text itself takes focus and clicks; false leaves them to an enclosing view (for
     * example a menu row that holds the text).
     */
    var isSelectable: Boolean = true
        set(value) {
            field = value
            isFocusable = value
            isClickable = value
        }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        FocusAnimations.animate(this, focused)
    }
}
