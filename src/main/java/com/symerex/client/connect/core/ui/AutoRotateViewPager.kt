package com.symerex.client.connect.core.ui

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

/**
 * A pager that moves on to the next page by itself every [rotateIntervalMillis] while rotation
 * is started and enabled, going back to the first page after the last of [setActualCount] pages.
 */
open class AutoRotateViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : ViewPager(context, attrs) {

    var rotateIntervalMillis: Long = DEFAULT_INTERVAL_MILLIS

    private var autoRotateEnabled = true
    private var rotating = false
    private var actualCount = 0
    private val handler = Handler(Looper.getMainLooper())

    private val rotateStep = object : Runnable {
        override fun run() {
            if (!rotating) {
                return
            }
            val count = if (actualCount > 0) actualCount else adapter?.count ?: 0
            if (count > 1) {
                setCurrentItem((currentItem + 1) % count, true)
            }
            handler.postDelayed(this, rotateIntervalMillis)
        }
    }

    /** Whether the pager may rotate at all; turning it off stops a running rotation. */
    fun setAutoRotateEnabled(enabled: Boolean) {
        autoRotateEnabled = enabled
        if (!enabled) {
            stopAutoRotate()
        }
    }

    /** The number of real pages the rotation goes through. */
    fun setActualCount(count: Int) {
        actualCount = count
    }

    fun startAutoRotate() {
        if (!autoRotateEnabled || rotating) {
            return
        }
        rotating = true
        handler.postDelayed(rotateStep, rotateIntervalMillis)
    }

    fun stopAutoRotate() {
        rotating = false
        handler.removeCallbacks(rotateStep)
    }

    override fun onDetachedFromWindow() {
        stopAutoRotate()
        super.onDetachedFromWindow()
    }

    companion object {
        const val DEFAULT_INTERVAL_MILLIS = 7000L
    }
}
