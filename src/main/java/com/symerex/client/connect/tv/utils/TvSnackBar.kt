package com.symerex.client.connect.tv.utils

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

/**
 * A short message at the bottom of a TV screen, over what the screen shows; it goes away by itself
 * after [durationMillis], or when [dismiss] is called. One message at a time: a new one replaces
 * the one shown.
 */
class TvSnackBar @JvmOverloads constructor(
    @JvmField val activity: Activity,
    @JvmField val durationMillis: Long = DEFAULT_DURATION_MILLIS
) {

    private var shown: TextView? = null
    private val hideTask = Runnable { dismiss() }

    /** True while a message is shown. */
    val isShowing: Boolean
        get() = shown != null

    /** Shows [message]; does nothing once the screen is finishing. */
    fun show(message: CharSequence) {
        if (activity.isFinishing) {
            return
        }
        dismiss()
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        val view = TextView(activity)
        view.text = message
        view.setTextColor(Color.WHITE)
        view.setBackgroundColor(BACKGROUND)
        val padding = (16 * activity.resources.displayMetrics.density).toInt()
        view.setPadding(padding * 2, padding, padding * 2, padding)
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
            Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        )
        params.bottomMargin = padding * 2
        content.addView(view, params)
        shown = view
        view.postDelayed(hideTask, durationMillis)
    }

    /** Shows the text of the string resource [messageRes]. */
    fun show(messageRes: Int) = show(activity.getText(messageRes))

    /** Takes the message away, if one is shown. */
    fun dismiss() {
        val view = shown ?: return
        shown = null
        view.removeCallbacks(hideTask)
        (view.parent as? ViewGroup)?.removeView(view)
    }

    companion object {
        const val DEFAULT_DURATION_MILLIS = 5000L

        /** Dark grey, mostly opaque. */
        private const val BACKGROUND = 0xE0303030.toInt()
    }
}
