package com.symerex.client.connect.mobile

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

/**
 * The pager of the main screen's tabs.
 */
class TabViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ViewPager(context, attrs) {

    /** Shows the tab at [index]; [smoothScroll] slides to it. */
    fun selectPage(index: Int, smoothScroll: Boolean) {
        setCurrentItem(index, smoothScroll)
    }
}
