package com.symerex.client.connect.core.ui

import android.text.method.ScrollingMovementMethod
import android.view.ViewTreeObserver
import android.widget.TextView

/**
 * Waits for the first layout of a long text. A text taller than its view is made focusable and
 * scrollable, so the D-pad can move into it and scroll through it; a text that fits stays as it
 * is. The listener removes itself after that first layout.
 */
class TextLayoutListener(private val textView: TextView) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        textView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val layout = textView.layout ?: return
        val visibleHeight = textView.height - textView.paddingTop - textView.paddingBottom
        if (layout.height > visibleHeight) {
            textView.isFocusable = true
            textView.movementMethod = ScrollingMovementMethod()
        }
    }
}
