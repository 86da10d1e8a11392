package com.symerex.client.connect.core.ui

import android.view.View

/**
 * The focus animation of the menu views: a focused view is scaled up, an unfocused one back to
 * its size.
 */
object FocusAnimations {
    const val FOCUSED_SCALE = 1.1f
    const val DURATION_MS = 150L

    @JvmStatic
    fun animate(view: View, focused: Boolean) {
        val scale = if (focused) FOCUSED_SCALE else 1f
        view.animate().cancel()
        view.animate().scaleX(scale).scaleY(scale).setDuration(DURATION_MS).start()
    }
}
