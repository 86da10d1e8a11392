/*
 * Turns horizontal drags into guide time updates: GestureScrollListener maps pixel deltas to a
 * time and calls EpgFragment.setTime. When a drag ends with snapping on, it starts a ValueAnimator
 * toward the nearest half hour, whose frames ScrollAnimationListener applies. The animator is
 * shared through ScrollAnimatorHolder so a new drag or the last frame can cancel it. userScrolling
 * is true from drag start until the scroll settles. ContentScrollListener refreshes rows when
 * scrolling goes idle and gives a haptic tick as items scroll past.
 */
package com.symerex.client.connect.core.epg

import android.animation.ValueAnimator
import android.content.Context
import android.os.Vibrator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.ui.HorizontalScrollGestureDetector
import com.symerex.client.util.TimeUtil
import java.util.Calendar
import kotlin.math.max
import kotlin.math.min

/**
 * Keeps the EPG time position in sync with horizontal scrolling. When the config enables it,
 * scroll gestures come from the gesture detector and the position may snap to half hours.
 */
class EpgScrollController(
        private val epgConfig: EpgTimeline,
        binding: EpgViewBinding?,
        context: Context,
        epgContentView: EpgContentView,
        private val horizontalScrollGestureDetector: HorizontalScrollGestureDetector
) {
    /**
     * Held as ScrollTarget but cast to EpgViewBinding wherever the view is needed.
     */
    val target: ScrollTarget? = binding
    /**
     * Cleared either on idle without a snap, or by ScrollAnimationListener when the snap reaches
     * its target.
     */
    var userScrolling = false
    val vibrator: Vibrator?
    private val snapScrolling: Boolean
    val hapticFeedback: Boolean
    private val animatorHolder: ScrollAnimatorHolder

    /** The animation of the running snap scroll, if any. */
    val scrollAnimation: ScrollAnimatorHolder
        get() = animatorHolder

    /** The detector tracking the horizontal drags and flings. */
    val scrollTracker: HorizontalScrollGestureDetector
        get() = horizontalScrollGestureDetector

    /**
     * Declares no members; code reaches the view only through the cast to EpgViewBinding.
     */
    interface ScrollTarget {
    }

    inner class GestureScrollListener : HorizontalScrollGestureDetector.HorizontalScrollListener {
        private val maxPosition: Int
        private val maxTime: Long
        private var position = 0

        init {
            // Both bounds describe the last window start that keeps the visible span inside
            // maxRange, one in pixels and one as an absolute time.
            maxPosition = epgConfig.toPixels(epgConfig.maxRange - epgConfig.visibleDuration)
            maxTime = (epgConfig.maxRange - epgConfig.visibleDuration) + epgConfig.startTime
        }

        /**
         * State 1 begins a drag and state 0 ends it; other states are ignored.
         */
        override fun onStateChanged(newState: Int) {
            when (newState) {
                0 -> {
                    var turningPoint = false
                    if (snapScrolling) {
                        val animator = animatorHolder.animator
                        animator?.cancel()
                        animatorHolder.animator = null
                        val start = epgConfig.focusTime
                        // Snap the focus time to the nearest half hour
                        val cal = TimeUtil.toCalendar(start * 1000)
                        val minutes = cal[Calendar.MINUTE]
                        if (minutes % 30 > 15) {
                            cal.add(Calendar.MINUTE, 30 - minutes % 30)
                        } else {
                            cal[Calendar.MINUTE] = minutes - minutes % 30
                        }
                        cal[Calendar.SECOND] = 0
                        // The snap target is clamped into the range from startTime to the last
                        // reachable window start.
                        val end = max(epgConfig.startTime, cal.timeInMillis / 1000)
                        val dest = min(end, (epgConfig.maxRange - epgConfig.visibleDuration) + epgConfig.startTime)
                        // If the snap would not move the guide, it settles at once below instead
                        // of animating.
                        if (dest != start) {
                            turningPoint = true
                            val scrollAnimator = ValueAnimator.ofInt(start.toInt(), dest.toInt())
                            scrollAnimator.startDelay = epgConfig.snapScrollDelayMs
                            scrollAnimator.duration = epgConfig.snapScrollDurationMs
                            scrollAnimator.addUpdateListener(ScrollAnimationListener(
                                    this@EpgScrollController, dest, animatorHolder))
                            scrollAnimator.start()
                            animatorHolder.animator = scrollAnimator
                        }
                    }
                    // Settling refreshes visible rows and, if configured, enables row animations
                    // only when not on TV.
                    if (!turningPoint) {
                        userScrolling = false
                        val view = (target as EpgViewBinding).view
                        view.refreshVisibleRows()
                        if (view.displaySettings.updateRowsOnScrollIdle) {
                            val enabled = !AppManager.isTv
                            for (i in 0 until view.childCount) {
                                val holder = view.getChildViewHolder(view.getChildAt(i)) as EpgProgramsAdapter.EpgRowViewHolder?
                                if (holder != null) {
                                    holder.programRow.setAnimationsEnabled(enabled)
                                }
                            }
                        }
                    }
                }

                1 -> {
                    // The drag starts from the pixel offset of the current focus time, so it
                    // continues from where the guide shows. A running snap is cancelled first so
                    // it does not fight the finger.
                    position = epgConfig.toPixels((epgConfig.focusTime - epgConfig.startTime).toInt())
                    val animator = animatorHolder.animator
                    animator?.cancel()
                    animatorHolder.animator = null
                    userScrolling = true
                }
            }
        }

        /**
         * Returning false at either edge tells the detector the delta was not consumed.
         */
        override fun onScrollDelta(dx: Int): Boolean {
            if (dx > 0 && position == maxPosition) {
                return false
            } else if (dx < 0 && position <= 0) {
                return false
            }
            position = min(max((position + dx), 0), maxPosition)
            // Example: visibleDuration 3600, widthPixels 1200 and position 600 give startTime plus
            // 1800, capped at maxTime.
            val time = (epgConfig.startTime + Math.round((position * epgConfig.visibleDuration).toFloat() / epgConfig.widthPixels)).let {
                min(it, maxTime)
            }
            val binding = target as EpgViewBinding
            (binding.view.dataSource as EpgFragment).setTime(time)
            return true
        }
    }

    inner class ScrollAnimatorHolder {
        var animator: ValueAnimator? = null
    }

    inner class ContentScrollListener : RecyclerView.OnScrollListener() {
        private var lastState = 0
        var lastPosition = 0
        /**
         * Rows are refreshed only on the change into idle; a repeated idle state is ignored by
         * tracking lastState.
         */
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState != lastState) {
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        val view = (target as EpgViewBinding).view
                        view.refreshVisibleRows()
                        if (view.displaySettings.updateRowsOnScrollIdle) {
                            val enabled = !AppManager.isTv
                            for (i in 0 until view.childCount) {
                                val holder = view.getChildViewHolder(view.getChildAt(i)) as EpgProgramsAdapter.EpgRowViewHolder?
                                if (holder != null) {
                                    holder.programRow.setAnimationsEnabled(enabled)
                                }
                            }
                        }
                    }
                }
            }
            lastState = newState
        }

        /**
         * One short vibration fires each time the last fully visible item changes.
         */
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (hapticFeedback && vibrator != null) {
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition()
                if (lastVisibleItem != lastPosition) {
                    lastPosition = lastVisibleItem
                    vibrator.vibrate(HAPTIC_FEEDBACK_DURATION.toLong())
                }
            }
        }
    }

    companion object {
        private const val HAPTIC_FEEDBACK_DURATION = 15
    }

    init {
        // The vibrator may be null, and haptic feedback is skipped then.
        vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
        snapScrolling = epgConfig.snapScrolling
        hapticFeedback = epgConfig.hapticFeedback
        animatorHolder = ScrollAnimatorHolder()
        // Drag-to-time handling is wired only for the phone layout; the content scroll listener is
        // added in every layout.
        if (epgConfig.phoneLayout) {
            horizontalScrollGestureDetector.scrollListener = GestureScrollListener()
        }
        epgContentView.addOnScrollListener(ContentScrollListener())
    }
}
