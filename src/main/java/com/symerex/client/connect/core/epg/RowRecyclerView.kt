package com.symerex.client.connect.core.epg

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.util.DeviceType

/**
 * This class represent 1 row of programm
 *
 */
class RowRecyclerView : RecyclerView {
    /**
     * Must be assigned before scrollToCurrentProgram or scrollToTime runs; reading it earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var timeline: EpgTimeline

    /** The item animator the row had before animations were turned off, to restore later. */
    private var savedItemAnimator: ItemAnimator? = null

    /** Turns the row's item change animations on or off. */
    fun setAnimationsEnabled(enabled: Boolean) {
        if (enabled) {
            if (itemAnimator == null) {
                itemAnimator = savedItemAnimator ?: androidx.recyclerview.widget.DefaultItemAnimator()
            }
        } else if (itemAnimator != null) {
            savedItemAnimator = itemAnimator
            itemAnimator = null
        }
    }
    fun updateProgressForChildren(showRemTime: Boolean) {
        for (i in 0 until childCount) {
            val vh = getChildViewHolder(getChildAt(i)) as EpgProgramAdapter.ProgramViewHolder?
            vh?.updateProgress(showRemTime)
        }
    }

    /**
     * scroll to the program airing at the focus time
     */
    fun scrollToCurrentProgram() {
        val time = timeline.focusTime
        val adapter = adapter as EpgProgramAdapter
        var currIndex = -1
        var i = 0
        // Picks the first program whose half-open range [start_time, end_time) holds the focus
        // time; currIndex stays -1 when none matches.
        for (current in adapter.programs) {
            val ld = current.program
            if (ld.start_time <= time && time < ld.end_time) {
                currIndex = i
                break
            }
            i++
        }
        var offset = 0L
        if (currIndex >= 0 && adapter.getItemCount() > currIndex) {
            offset = adapter.programs[currIndex].program.start_time
        }
        // Example: program starts 10:00, timeline starts 10:30, focus 10:45, so offset is 10:30 −
        // 10:45 = −15 minutes, then converted to pixels.
        offset = Math.max(offset, timeline.startTime) - time
        (layoutManager as LinearLayoutManager?)!!.scrollToPositionWithOffset(currIndex, timeline.toPixels(offset))
    }

    /** Shows the programs of the adapter; with [removeViews] the cells of the old adapter are recycled. */
    fun setProgramAdapter(programAdapter: EpgProgramAdapter, removeViews: Boolean) {
        if (adapter !== programAdapter) {
            swapAdapter(programAdapter, removeViews)
        }
    }

    /** Places the row's programs at the guide's focus time (see [scrollToCurrentProgram]). */
    fun bindPrograms() {
        scrollToCurrentProgram()
    }

    /** Updates the progress shown in the row's cells (see [updateProgressForChildren]). */
    fun updatePosition(showRemTime: Boolean) {
        updateProgressForChildren(showRemTime)
    }

    /**
     * Draws the row's cells again for the guide's time (titles and progress); with
     * [showRemTime] the cells show the time left.
     */
    fun refreshItems(showRemTime: Boolean) {
        val programs = adapter ?: return
        // During this row's own layout (its layout manager's onLayoutCompleted) the cells are
        // drawn fresh already; only their progress is updated.
        if (!isComputingLayout) {
            programs.notifyItemRangeChanged(0, programs.itemCount)
        }
        updateProgressForChildren(showRemTime)
    }

    /** Shows the row from the given time (see [scrollToTime]). */
    fun setTime(time: Long) {
        scrollToTime(time)
    }

    fun scrollToTime(time: Long) {
        if (childCount == 0) {
            return
        }
        val firstChild = getChildAt(0)
        val vh = getChildViewHolder(firstChild) as EpgProgramAdapter.ProgramViewHolder
        val child = vh.program
        val childStartTime = Math.max(child.program.start_time, timeline.startTime)
        // Converts the first child's left edge from pixels to milliseconds already scrolled past.
        // Example: left −100 px, visibleDuration 3,600,000 ms, width 1200 px gives 300,000 ms.
        val left = -Math.round((firstChild.left * timeline.visibleDuration).toFloat() / timeline.width)
        // The gap between the requested time and the time now at the row's left edge. Scrolling by
        // it in pixels aligns the row to the requested time.
        val timeOffset = (time - (childStartTime + left)).toInt()
        val pixelOffset = timeline.toPixels(timeOffset.toLong())
        if (pixelOffset != 0) {
            scrollBy(pixelOffset, 0)
        }
        if (timeline.autoAdjustTitle) {
            updateProgressForChildren(false)
        }
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
        itemAnimator = null
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context!!, attrs, defStyle) {
        itemAnimator = null
    }

    /**
     * Never intercepting means child views always get touch events first.
     */
    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean {
        return false
    }

    override fun onTouchEvent(e: MotionEvent?): Boolean {
        return if (e?.action == MotionEvent.ACTION_MOVE) { // consume move gestures so the row can't be dragged
            true
        } else super.onTouchEvent(e)
    }

    /**
     * The scroll is dropped only when startupObservable is enabled, the device is not FIRE_TV and
     * the call came through performAccessibilityActionInternal. Each call walks the current
     * thread's stack trace.
     */
    override fun scrollBy(x: Int, y: Int) {
        // ignore scrolls requested from accessibility actions
        val skip = AppManager.bootstrap.voiceOver.isEnabled &&
                AppManager.deviceType != DeviceType.FIRE_TV &&
                Thread.currentThread()
                        .stackTrace
                        .any { e -> "performAccessibilityActionInternal" == e.methodName }
        if (!skip) {
            super.scrollBy(x, y)
        }
    }
}
