package com.symerex.client.connect.core.presenters

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A row of small text badges shown with a program or recording ("NEW", "LIVE", "REC"...). Without
 * badges it is gone.
 */
open class BadgeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    init {
        orientation = HORIZONTAL
        visibility = View.GONE
    }

    /** Shows [badges], in order, in place of the badges shown until now. */
    fun setBadges(badges: List<String>) {
        removeAllViews()
        val padding = (4 * resources.displayMetrics.density).toInt()
        for (badge in badges) {
            val text = TextView(context)
            text.text = badge
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
            text.setPadding(padding, 0, padding, 0)
            addView(text)
        }
        visibility = if (badges.isEmpty()) View.GONE else View.VISIBLE
    }

    /** The tile the badges belong to gained or lost focus: the badges follow its focused look. */
    public override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        isSelected = gainFocus
        for (i in 0 until childCount) {
            getChildAt(i).isSelected = gainFocus
        }
    }
}
