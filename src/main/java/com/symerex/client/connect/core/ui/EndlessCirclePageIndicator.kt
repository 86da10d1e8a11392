/*
 * Draws one dot per page of a ViewPager and fills the dot of the selected page. setViewPager moves
 * the page-change listener from any earlier pager to the new one, and onPageSelected stores the
 * dot index and redraws. setCount decides how many dots are measured and drawn, so it should match
 * the pager's page count.
 */
package com.symerex.client.connect.core.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * A row of dots, one per page of a pager, the current page's dot filled. In endless mode the
 * pager's position is taken modulo the page count, so a pager that wraps around still shows the
 * right dot.
 */
open class EndlessCirclePageIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs), ViewPager.OnPageChangeListener {

    /**
     * Sizes are given in dp and turned into pixels: at density 2 the radius is 8 px and the gap 16
     * px.
     */
    private val density = resources.displayMetrics.density
    private val radius = 4 * density
    private val gap = 8 * density
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFFFFFFF.toInt() }
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = 0x99FFFFFF.toInt()
        style = Paint.Style.STROKE
        strokeWidth = density
    }

    private var endless = false
    private var count = 0
    private var current = 0
    private var pager: ViewPager? = null

    fun setIsEndlessIndicator(endless: Boolean) {
        this.endless = endless
        invalidate()
    }

    fun setViewPager(viewPager: ViewPager) {
        pager?.removeOnPageChangeListener(this)
        pager = viewPager
        viewPager.addOnPageChangeListener(this)
        // Syncs the dot with the pager's current page right away, without waiting for the next
        // page change.
        onPageSelected(viewPager.currentItem)
    }

    fun setCount(count: Int) {
        this.count = count
        requestLayout()
        invalidate()
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) = Unit

    override fun onPageSelected(position: Int) {
        // With 5 pages, endless pager position 12 fills dot 2.
        current = if (endless && count > 0) position % count else position
        invalidate()
    }

    override fun onPageScrollStateChanged(state: Int) = Unit

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width covers every dot plus the gaps between them: 3 dots at density 1 give 3*8 +
        // 2*8 = 40 px.
        val width = if (count > 0) (count * 2 * radius + (count - 1) * gap).toInt() else 0
        // The extra density adds one pixel-density unit above and below the dots, so the outline
        // stroke is not clipped.
        val height = (2 * radius + 2 * density).toInt()
        setMeasuredDimension(resolveSize(width + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(height + paddingTop + paddingBottom, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The row's centre line sits below the top padding by the radius plus that stroke margin.
        val cy = paddingTop + radius + density
        for (i in 0 until count) {
            val cx = paddingLeft + radius + i * (2 * radius + gap)
            canvas.drawCircle(cx, cy, radius, if (i == current) fillPaint else strokePaint)
        }
    }
}
