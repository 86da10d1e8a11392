package com.symerex.client.connect.core.ui

import android.content.Context
import android.util.Log
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.widget.OverScroller
import app.playback.runner.MessageTask

/**
 * Tracks horizontal drags and flings over a view that scrolls vertically by itself. The view feeds
 * it its touch events; the scroll state is 0 idle, 1 dragging and 2 flinging, and each change and
 * each horizontal step goes to the [scrollListener].
 */
class HorizontalScrollGestureDetector(context: Context, @JvmField val view: View) {

    interface HorizontalScrollListener {
        fun onStateChanged(newState: Int)

        /** Returns false when the step could not be applied, e.g. at an edge. */
        fun onScrollDelta(dx: Int): Boolean
    }

    /** Moves a running fling on by one animation frame at a time. */
    inner class FlingRunner {
        @JvmField
        val scroller = OverScroller(view.context)
        @JvmField
        var lastX = 0
        @JvmField
        val runnable: Runnable = MessageTask(15, this, this@HorizontalScrollGestureDetector)
    }

    @JvmField
    var scrollListener: HorizontalScrollListener? = null
    @JvmField
    var velocityTracker: VelocityTracker? = null
    @JvmField
    var activePointerId = -1
    @JvmField
    var initialTouchX = 0
    @JvmField
    var initialTouchY = 0
    @JvmField
    var lastTouchX = 0
    @JvmField
    val touchSlop: Int
    @JvmField
    val minFlingVelocity: Int
    @JvmField
    val maxFlingVelocity: Int
    @JvmField
    val flingRunnable = FlingRunner()

    var scrollState = 0
        private set

    init {
        val configuration = ViewConfiguration.get(context)
        touchSlop = configuration.scaledTouchSlop
        minFlingVelocity = configuration.scaledMinimumFlingVelocity
        maxFlingVelocity = configuration.scaledMaximumFlingVelocity
    }

    /** Changes the state; leaving the fling state stops the fling. */
    fun setScrollState(state: Int) {
        if (state == scrollState) {
            return
        }
        if (scrollState == 2) {
            flingRunnable.scroller.abortAnimation()
            view.removeCallbacks(flingRunnable.runnable)
        }
        scrollState = state
        log("scroll state $state")
        scrollListener?.onStateChanged(state)
    }

    companion object {
        private const val TAG = "HScrollGesture"

        @JvmStatic
        fun log(message: String) {
            if (Log.isLoggable(TAG, Log.VERBOSE)) {
                Log.v(TAG, message)
            }
        }
    }
}
