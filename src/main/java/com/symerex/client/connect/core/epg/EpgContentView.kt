/*
 * Keeps a vertical list of channel rows, each holding its own horizontally laid out program cells,
 * and ties it to a host and a time window through bind, which must run before touch handling,
 * saving or layout restoring, since those dereference the objects it creates. Horizontal drags are
 * detected in onInterceptTouchEvent and consumed in onTouchEvent, with the drag state and velocity
 * tracking kept in the shared HorizontalScrollGestureDetector. Focus placement is driven by
 * focusedChannelId, focusTimeAnchor and pendingRestore: setting a channel or restoring state marks
 * a restore as pending. The next completed layout then scrolls, picks the program airing at the
 * anchor time and reports the rows on screen to the host.
 */
package com.symerex.client.connect.core.epg

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.ui.HorizontalScrollGestureDetector
import com.symerex.client.util.StringUtils
import com.symerex.client.util.TimeUtil
import com.summitbroadband.tv.platform.R
import inlineview.InlineController
import inlineview.ProgramCellListener
import inlineview.ProgramSelection
import java.util.ArrayList
import java.util.Calendar

/**
 * RecyclerView-based EPG content view that implements [EpgListView].
 * Vertical scroll through channel rows is handled by RecyclerView natively;
 * horizontal drags are tracked by a [HorizontalScrollGestureDetector].
 */
open class EpgContentView : RecyclerView, EpgListView, ProgramCellListener {

    // region properties/fields

    @JvmField var dataSource: EpgHost? = null
    /**
     * Set in bind; its start time and duration bound the anchor on restore and form the reported
     * viewport.
     */
    @JvmField var timeWindow: EpgTimeline? = null
    /**
     * Created in initLayout, so refresh, scrollToChannelId and scrollByDirection need initLayout
     * to have run first.
     */
    @JvmField var rowAdapter: EpgFocusController? = null

    /**
     * Time used to choose which program cell gets focus; starts at the window start in bind and is
     * saved and restored with the view state.
     */
    @JvmField var focusTimeAnchor: Long = 0
    @JvmField var focusedChannelId: String? = null
    /**
     * When true, focus goes to the program airing now and the host readiness check is skipped;
     * cleared once a program is focused.
     */
    @JvmField var autoExpand: Boolean = false
    /**
     * While true, focusCurrentProgram reports success without touching focus, which also ends
     * focusMatchingRow at its first row.
     */
    @JvmField var focusLocked = false
    @JvmField var pendingFocusIndex: Int = -1
    /**
     * Read from saved state and used once by focusCurrentProgram to reopen the inline view instead
     * of merely focusing.
     */
    @JvmField var inlineState: Boolean = false
    @JvmField var lastEventTime: Long = 0
    @JvmField val isTvDevice: Boolean = AppManager.isTv

    @JvmField var inlineController: InlineController? = null

    /**
     * Filled from a dimension resource in bind; scrollByDirection and scrollToChannelId use it to
     * turn row counts into pixels.
     */
    @JvmField var rowHeight: Int = 0
    /**
     * Multiplied by rowHeight to give the TV scroll offset, so a found row lands three rows below
     * the top.
     */
    @JvmField val visibleRowCount = 3
    /**
     * Set by setFocusedChannel and onRestoreInstanceState and cleared only when a completed layout
     * finds rows and a channel id to focus.
     */
    @JvmField var pendingRestore: Boolean = false
    /**
     * Created in bind and shared with the scroll controller; holds pointer ids, touch origin,
     * velocity tracker and scroll state.
     */
    @JvmField var gestureHelper: HorizontalScrollGestureDetector? = null
    @JvmField var epgController: EpgScrollController? = null
    /**
     * Minute of the hour at the last refresh, copied into lastMinute as well.
     */
    @JvmField var currentMinute: Int = 0

    // endregion

    // region constructors

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    // endregion

    fun pushVisibleChannels() {
        (dataSource as EpgHostImpl).setVisibleChannels(buildVisibleWindow())
    }

    /**
     * Position is a child index, not an adapter position; an index past the attached children, or
     * a child without a row holder, gives an empty string.
     */
    fun getChannelIdAt(position: Int): String {
        if (position < childCount) {
            val holder = getChildViewHolder(getChildAt(position)) as EpgProgramsAdapter.EpgRowViewHolder?
            if (holder != null) {
                return holder.channel.id
            }
        }
        return ""
    }

    /**
     * Collects the channel ids of the attached rows in child order together with the window start
     * and duration; pushVisibleChannels hands this to the host, so both need bind first.
     */
    fun buildVisibleWindow(): ChannelViewport {
        val channelIds = ArrayList<String>()
        for (i in 0 until childCount) {
            val holder = getChildViewHolder(getChildAt(i)) as EpgProgramsAdapter.EpgRowViewHolder?
            if (holder != null) {
                channelIds.add(holder.channel.id)
            }
        }
        return ChannelViewport(
            channelIds,
            timeWindow!!.startTime,
            timeWindow!!.duration
        )
    }

    /**
     * Program must not be null. A record that needs a channel id is rebuilt from its start time,
     * name and duration with the given id before it is stored and announced.
     */
    fun setSelectedProgram(program: ProgramRecord?, channelId: String?) {
        var program = program
        if (program!!.needsChannelId()) {
            program = ProgramRecord(
                program.data!!.start_time,
                program.data!!.name,
                program.data!!.duration,
                channelId
            )
        }
        // The record is stored on the host before either listener hears of it, so listeners
        // reading the host see the new selection.
        val impl = dataSource as EpgHostImpl
        impl.selectedProgram = program
        impl.listener?.onProgramFocused(program)
        impl.programChangeListener.onProgramChanged(program)
    }

    /**
     * Order matters: the gesture helper must exist before the scroll controller is built, because
     * the controller receives it non-null.
     */
    override fun bind(dataSource: EpgHost, timeWindow: EpgTimeline) {
        this.dataSource = dataSource
        this.timeWindow = timeWindow
        this.epgFragment = dataSource
        rowHeight = resources.getDimensionPixelSize(R.dimen.epg_channel_row_height)
        // The dataSource cast means bind expects an EpgHostImpl; any other host fails here.
        inlineController = InlineController((dataSource as EpgHostImpl).favorites, this)
        focusTimeAnchor = timeWindow.startTime
        overScrollMode = View.OVER_SCROLL_NEVER
        gestureHelper = HorizontalScrollGestureDetector(context, this)
        epgController = EpgScrollController(timeWindow, EpgViewBinding(this), context, this, gestureHelper!!)
    }

    override fun setTime(time: Long) {
        for (i in 0 until childCount) {
            val holder = getChildViewHolder(getChildAt(i)) as EpgProgramsAdapter.EpgRowViewHolder?
            if (holder != null) {
                holder.programRow.setTime(time)
            }
        }
    }

    /**
     * Looks up each attached row's program adapter in the row cache by channel id and rebinds
     * every cell, so program states are redrawn for the new minute.
     */
    override fun refresh() {
        currentMinute = Calendar.getInstance().get(Calendar.MINUTE)
        lastMinute = currentMinute
        for (i in 0 until childCount) {
            val viewCast: EpgProgramsAdapter = rowAdapter!!
            val channelId = getChannelIdAt(i)
            val row = viewCast.rowCache.get(channelId) as EpgProgramAdapter?
            if (row != null) {
                row.notifyItemRangeChanged(0, row.getItemCount())
            }
        }
    }

    /**
     * Installs a layout manager whose completed layouts finish pending focus restores, then
     * creates the row adapter.
     */
    override fun initLayout(inflater: LayoutInflater) {
        this.setLayoutManager(object : LinearLayoutManager(inflater.context) {
            override fun onLayoutCompleted(state: RecyclerView.State?) {
                super.onLayoutCompleted(state)
                // A pending restore waits until a layout has children and a channel id is known;
                // without an id it stays pending for later layouts.
                if (pendingRestore && getChildCount() != 0) {
                    if (StringUtils.isNotNullOrEmpty(focusedChannelId)) {
                        pendingRestore = false
                        // Anchor outside the window is reset to its start; for a window starting
                        // at 9:00 lasting three hours, an anchor of 13:00 becomes 9:00, while
                        // 11:00 is kept.
                        if (focusTimeAnchor < timeWindow!!.startTime ||
                            focusTimeAnchor > (timeWindow!!.duration + timeWindow!!.startTime)
                        ) {
                            focusTimeAnchor = timeWindow!!.startTime
                        }
                        focusMatchingRow()
                        pushVisibleChannels()
                    }
                }
            }
        })
        rowAdapter = EpgFocusController(this)
        this.adapter = rowAdapter
    }

    override fun onOverlayHidden(program: ProgramSelection) {
        // Posted so the selection is cleared after the current layout or event pass finishes.
        this.post(ClearSelectionRunnable(this))
    }

    override fun onOverlayShown(program: ProgramSelection) {
        this.post(ScrollToViewRunnable(this, program))
    }

    /**
     * Takes over the touch stream once a mostly horizontal drag exceeds the touch slop.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Tracker is created on first use and kept on the helper, so onTouchEvent adds later
        // movements to the same tracker.
        val gesture = gestureHelper!!
        HorizontalScrollGestureDetector.log("onInterceptTouchEvent e:$ev")
        var dragging = false
        if (ev != null) {
            val tracker = gesture.velocityTracker ?: VelocityTracker.obtain()
            gesture.velocityTracker = tracker
            tracker.addMovement(ev)
            val actionMasked = ev.actionMasked
            val actionIndex = ev.actionIndex
            // A new pointer restarts the gesture: state 0, that pointer becomes active, and its
            // position, rounded by adding 0.5 before truncating, becomes the origin.
            if (actionMasked == MotionEvent.ACTION_DOWN || actionMasked == MotionEvent.ACTION_POINTER_DOWN) {
                gesture.setScrollState(0)
                gesture.activePointerId = ev.getPointerId(actionIndex)
                gesture.initialTouchX = (ev.getX(actionIndex) + 0.5f).toInt()
                gesture.initialTouchY = (ev.getY(actionIndex) + 0.5f).toInt()
                gesture.lastTouchX = gesture.initialTouchX
            } else {
                if (actionMasked == MotionEvent.ACTION_MOVE) {
                    val pointerIndex = ev.findPointerIndex(gesture.activePointerId)
                    if (pointerIndex < 0) {
                        HorizontalScrollGestureDetector.log(
                            "Error processing scroll; pointer index for id " +
                                gesture.activePointerId + " not found. Did any MotionEvents get skipped?"
                        )
                        // When the active pointer is missing from this event, the decision is left
                        // to RecyclerView.
                        return super.onInterceptTouchEvent(ev)
                    }
                    val x = (ev.getX(pointerIndex) + 0.5f).toInt()
                    val y = (ev.getY(pointerIndex) + 0.5f).toInt()
                    if (gesture.scrollState != 1) {
                        val deltaX = x - gesture.initialTouchX
                        // Horizontal to vertical travel from the origin; float division by a zero
                        // vertical travel gives infinity, so a purely sideways move passes the
                        // ratio test.
                        val ratio = Math.abs(deltaX.toFloat() / (y - gesture.initialTouchY))
                        // Needs more than the touch slop sideways and at least 1.5 times as much
                        // sideways as vertical travel: 30 px across and 15 px down gives 2.0 and
                        // passes, 30 across and 25 down gives 1.2 and fails.
                        if (Math.abs(deltaX) > gesture.touchSlop && ratio >= 1.5f) {
                            HorizontalScrollGestureDetector.log("Touch slop requirement met. xy ratio = $ratio")
                            gesture.lastTouchX = x
                            gesture.setScrollState(1)
                        }
                    }
                } else if (actionMasked == MotionEvent.ACTION_UP) {
                    // Lifting the finger ends the gesture here, dropping gathered velocity samples
                    // and returning the state to 0.
                    gesture.velocityTracker?.clear()
                    gesture.setScrollState(0)
                }
                // Only state 1, set once the slop test passes, makes this view claim the stream;
                // down events never do.
                dragging = gesture.scrollState == 1
            }
        }
        return dragging || super.onInterceptTouchEvent(ev)
    }

    override fun onDetachedFromWindow() {
        // The pulse animator is held at class level, so it is cancelled, stripped of listeners and
        // released when this view leaves the window.
        val pulseAnimator = EpgProgramAdapter.ProgramStatusIndicator.pulseAnimator
        if (pulseAnimator != null) {
            pulseAnimator.cancel()
            pulseAnimator.removeAllUpdateListeners()
            EpgProgramAdapter.ProgramStatusIndicator.pulseAnimator = null
        }
        // Stops any running scroll animation and resets the scroll tracker state to 0 before the
        // base class detaches.
        val controller = epgController
        if (controller != null) {
            val scrollAnimation = controller.scrollAnimation
            scrollAnimation.animator?.cancel()
            scrollAnimation.animator = null
            controller.scrollTracker.setScrollState(0)
        }
        super.onDetachedFromWindow()
    }

    /**
     * Returns true once a program cell in the row holding programsView has focus, or when focus is
     * locked; false tells focusMatchingRow to try the next row.
     */
    fun focusCurrentProgram(programsView: RowRecyclerView): Boolean {
        if (focusLocked) {
            return true
        }
        val holder = findContainingViewHolder(programsView) as EpgProgramsAdapter.EpgRowViewHolder?
        if (holder == null) {
            return false
        }
        // With a channel id set, only that channel's row may take focus.
        if (focusedChannelId != null && holder.channel.id != focusedChannelId) {
            return false
        }
        // Outside auto expand, an existing host listener must report ready before focus moves.
        if (!autoExpand) {
            val listener = (dataSource as EpgHostImpl).listener
            if (!(listener == null || listener.isReady())) {
                return false
            }
        }
        // Target time is now under auto expand, otherwise the later of the anchor and now: anchor
        // 10:00 at 10:15 gives 10:15, anchor 11:00 gives 11:00.
        for (i in 0 until programsView.childCount) {
            val viewHolder = programsView.getChildViewHolder(programsView.getChildAt(i)) as EpgProgramAdapter.ProgramViewHolder?
            val focusTime = if (autoExpand) TimeUtil.currentTime() else Math.max(focusTimeAnchor, TimeUtil.currentTime())
            if (viewHolder != null) {
                val data = viewHolder.record.data!!
                // Start inclusive, end exclusive, so at the boundary between two programs the
                // later one is picked.
                if (data.start_time <= focusTime && focusTime < data.end_time) {
                    val overlay = holder.overlay
                    val visible = overlay.isVisible()
                    val itemView = viewHolder.itemView
                    // Focus is requested only while the row overlay is hidden, so an open overlay
                    // keeps its focus.
                    if (!visible) {
                        itemView.requestFocus()
                    }
                    setSelectedProgram(viewHolder.record, focusedChannelId)
                    // A saved inline state reopens the inline view over the overlay once and is
                    // then cleared; otherwise the cell is just focused.
                    if (inlineState) {
                        inlineController!!.restoreInline(overlay, itemView, viewHolder.record, focusedChannelId)
                        inlineState = false
                    } else {
                        inlineController!!.focusProgram(itemView, viewHolder.record, focusedChannelId)
                    }
                    autoExpand = false
                    return true
                }
            }
        }
        return false
    }

    /**
     * Stops at the first attached row that reports success.
     */
    fun focusMatchingRow() {
        for (i in 0 until childCount) {
            val holder = getChildViewHolder(getChildAt(i)) as EpgProgramsAdapter.EpgRowViewHolder?
            if (holder != null && focusCurrentProgram(holder.programRow)) {
                break
            }
        }
    }

    /**
     * Scrolls to the row of focusedChannelId and returns true when the adapter lists that channel;
     * an empty or unknown id leaves the list in place.
     */
    fun scrollToChannelId(): Boolean {
        val channelId = focusedChannelId
        if (!StringUtils.isNullOrEmpty(channelId)) {
            val adapter: EpgProgramsAdapter = rowAdapter!!
            val items = adapter.items
            val rowIndex = items.indexOfFirst { channelId == (it as EpgChannelItem).channelId() }
            // An adapter reporting Int.MAX_VALUE items repeats its rows; start from the middle copy
            val finalPosition = if (rowIndex == -1) {
                -1
            } else {
                // Example with 10 channels and Int.MAX_VALUE items: 1073741823 minus its remainder
                // 3 gives 1073741820, a multiple of 10, so channel index 4 maps to position
                // 1073741824.
                rowIndex + if (adapter.getItemCount() == Int.MAX_VALUE) 1073741823 - 1073741823 % items.size else 0
            }
            if (finalPosition != -1) {
                // On TV the row is placed three row heights below the top; elsewhere it is merely
                // brought into view.
                if (AppManager.isTv) {
                    (layoutManager as LinearLayoutManager).scrollToPositionWithOffset(finalPosition, rowHeight * visibleRowCount)
                } else {
                    scrollToPosition(finalPosition)
                }
                return true
            }
        }
        return false
    }

    /**
     * Direction 130 moves the target one row forward, capped at the item count; 33 moves it one
     * row back, floored at 0; other values keep it.
     */
    fun scrollByDirection(position: Int, direction: Int) {
        var target = position
        if (direction == 130) {
            target = Math.min(rowAdapter!!.getItemCount(), ++target)
        } else if (direction == 33) {
            target = Math.max(0, --target)
        }
        val firstChild = getChildAt(0)
        val firstVisible = getChildLayoutPosition(firstChild)
        val lastVisible = getChildLayoutPosition(getChildAt(childCount - 1))
        // Margin of rows kept between the target and the visible edges: 2 with at least four
        // children, else 1.
        val offset = if (childCount >= 4) 2 else 1
        // Example: rows 10 to 16 visible, margin 2, target 15 exceeds 14, so the list scrolls down
        // one row height; target 17 would scroll three.
        if (target > lastVisible - offset) {
            scrollBy(0, (target - (lastVisible - offset)) * rowHeight)
            pushVisibleChannels()
        } else if (target < firstVisible + offset) {
            // A partly hidden first row is first aligned to the top, then the list moves up
            // exactly one row, however far the target is.
            if (firstChild.top < 0) {
                scrollBy(0, firstChild.top)
            }
            scrollBy(0, (-1) * rowHeight)
            pushVisibleChannels()
        }
    }

    /**
     * Sets the focused channel and scrolls to its row.
     */
    fun setFocusedChannel(channelId: String?, expand: Boolean) {
        if (StringUtils.isNotNullOrEmpty(channelId)) {
            this.autoExpand = expand
            this.focusedChannelId = channelId
            // Marks the restore so the next completed layout places focus after the scroll below.
            this.pendingRestore = true
            scrollToChannelId()
        }
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        var inputState = state
        // Only a Bundle written by onSaveInstanceState carries the focus fields; any other state
        // goes to RecyclerView unchanged.
        if (inputState is Bundle) {
            val bundle = inputState
            focusTimeAnchor = bundle.getLong("focus_time_anchor")
            focusedChannelId = bundle.getString("focused_channel_id")
            inlineState = bundle.getBoolean("key_inline_state")
            pendingRestore = true
            // The nested RecyclerView state is unwrapped so the base class restores scroll
            // position from its own data.
            inputState = bundle.getParcelable("recycler_view_state")
        }
        super.onRestoreInstanceState(inputState)
    }

    override fun onSaveInstanceState(): Parcelable {
        val state = super.onSaveInstanceState()
        val bundle = Bundle()
        bundle.putParcelable("recycler_view_state", state)
        bundle.putString("focused_channel_id", focusedChannelId)
        bundle.putLong("focus_time_anchor", focusTimeAnchor)
        // Inline visibility is recorded before it is dismissed, so a restore can reopen it; both
        // calls need bind to have run.
        bundle.putBoolean("key_inline_state", inlineController!!.isInlineShown())
        inlineController!!.dismiss(true)
        return bundle
    }

    /**
     * Consumes horizontal drags by reporting deltas to the helper's scroll listener and starts a
     * fling on release; anything not in a horizontal drag or fling goes to RecyclerView.
     */
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        val gesture = gestureHelper!!
        var handled = false
        if (ev != null) {
            if (gesture.velocityTracker == null) {
                gesture.velocityTracker = VelocityTracker.obtain()
            }
            // A copy of the event is fed to the velocity tracker and recycled on every exit path,
            // the early return included.
            val trackedEvent = MotionEvent.obtain(ev)
            val actionMasked = ev.actionMasked
            val actionIndex = ev.actionIndex
            var movementAdded = false
            when (actionMasked) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN -> {
                    gesture.setScrollState(0)
                    gesture.activePointerId = ev.getPointerId(actionIndex)
                    gesture.initialTouchX = (ev.getX(actionIndex) + 0.5f).toInt()
                    gesture.initialTouchY = (ev.getY(actionIndex) + 0.5f).toInt()
                    gesture.lastTouchX = gesture.initialTouchX
                }
                MotionEvent.ACTION_UP -> {
                    // The release sample is added before velocity is computed, and movementAdded
                    // stops it being added twice below.
                    gesture.velocityTracker?.addMovement(trackedEvent)
                    val maxVelocity = gesture.maxFlingVelocity
                    gesture.velocityTracker?.computeCurrentVelocity(1000, maxVelocity.toFloat())
                    val tracker = gesture.velocityTracker
                    // Velocity is in pixels per second, capped at the maximum, and negated so a
                    // leftward swipe yields a positive value, matching the sign of scrollDelta.
                    val velocityX = -(tracker?.getXVelocity(gesture.activePointerId) ?: 0.0f)
                    if (gesture.scrollState == 1) {
                        HorizontalScrollGestureDetector.log("Possibly start fling with $velocityX pix/second")
                        val flingStarted: Boolean
                        // Slower than the minimum fling velocity, the drag simply ends at state 0;
                        // otherwise a fling starts and the state becomes 2.
                        if (Math.abs(velocityX) < gesture.minFlingVelocity) {
                            flingStarted = false
                        } else {
                            val limit = maxVelocity.toFloat()
                            // Clamps the velocity into plus or minus the maximum before truncating
                            // it to an integer for the scroller.
                            val velocity = Math.max(-limit, Math.min(velocityX, limit)).toInt()
                            val flinger = gesture.flingRunnable
                            HorizontalScrollGestureDetector.log("Fling started with xvel: $velocity")
                            // lastX is reset to 0, the same start x given to the fling, which is
                            // unbounded in both directions.
                            flinger.lastX = 0
                            flinger.scroller.fling(
                                0, 0, velocity, 0,
                                Int.MIN_VALUE, Int.MAX_VALUE, Int.MIN_VALUE, Int.MAX_VALUE
                            )
                            val frameCallback = flinger.runnable
                            // Any frame callback already queued is removed first, so only one
                            // fling drives the frames.
                            gesture.view.removeCallbacks(frameCallback)
                            ViewCompat.postOnAnimation(gesture.view, frameCallback)
                            flingStarted = true
                        }
                        if (flingStarted) {
                            gesture.setScrollState(2)
                        } else {
                            gesture.setScrollState(0)
                        }
                    } else {
                        gesture.setScrollState(0)
                    }
                    movementAdded = true
                }
                MotionEvent.ACTION_MOVE -> {
                    val pointerIndex = ev.findPointerIndex(gesture.activePointerId)
                    if (pointerIndex < 0) {
                        HorizontalScrollGestureDetector.log(
                            "Error processing scroll; pointer index for id " +
                                gesture.activePointerId + " not found. Did any MotionEvents get skipped?"
                        )
                        trackedEvent.recycle()
                        return super.onTouchEvent(ev)
                    }
                    val x = (ev.getX(pointerIndex) + 0.5f).toInt()
                    val y = (ev.getY(pointerIndex) + 0.5f).toInt()
                    // Delta is taken from the previous position before lastTouchX is updated:
                    // moving from x 200 to 190 gives 10.
                    val scrollDelta = gesture.lastTouchX - x
                    if (gesture.scrollState != 1) {
                        val deltaX = x - gesture.initialTouchX
                        val ratio = Math.abs(deltaX.toFloat() / (y - gesture.initialTouchY))
                        if (Math.abs(deltaX) > gesture.touchSlop && ratio >= 1.5f) {
                            HorizontalScrollGestureDetector.log("Touch slop requirement met. xy ratio = $ratio")
                            gesture.lastTouchX = x
                            gesture.setScrollState(1)
                        }
                    }
                    gesture.lastTouchX = x
                    if (gesture.scrollState == 1) {
                        HorizontalScrollGestureDetector.log("Total Delta X: " + (x - gesture.initialTouchX))
                        HorizontalScrollGestureDetector.log("scroll by $scrollDelta")
                        gesture.scrollListener?.onScrollDelta(scrollDelta)
                    }
                }
            }
            if (!movementAdded) {
                gesture.velocityTracker?.addMovement(trackedEvent)
            }
            trackedEvent.recycle()
            // Any state other than 0, a drag or a fling, counts as handled.
            handled = gesture.scrollState != 0
        }
        if (handled) {
            // RecyclerView's own scrolling is stopped and the event kept, so rows do not move
            // vertically during a horizontal drag.
            stopScroll()
            return true
        }
        return super.onTouchEvent(ev)
    }

    // region members the fragment, the focus controller and the scroll controller use

    /** Set when the rows were paged with the page keys, until the focus is placed again. */
    @JvmField var pageScrolled: Boolean = false

    /** Whether a channel row has the focus. */
    @JvmField var hasChannelFocus: Boolean = false

    /** The layout position of the row whose channel info had the focus last; -1 before any. */
    @JvmField var focusedRowIndex: Int = -1

    /** The minute of the last refresh; the fragment refreshes again when the minute changes. */
    @JvmField var lastMinute: Int = -1

    /** The host the view is bound to, the guide fragment. */
    @JvmField var epgFragment: EpgHost? = null

    /** How the rows behave while the guide scrolls. */
    class DisplaySettings(@JvmField val updateRowsOnScrollIdle: Boolean)

    /**
     * Built anew on each read; true only when a time window is bound and its adjustTitleOnIdle is
     * true.
     */
    val displaySettings: DisplaySettings
        get() = DisplaySettings(timeWindow?.adjustTitleOnIdle == true)

    /** Tells the host which rows are on screen now, so their programs are loaded. */
    fun updateVisibleRows() {
        // Both this and refreshVisibleRows report the attached rows and the window to the host.
        pushVisibleChannels()
    }

    /** Once scrolling stops, the programs of the rows now on screen are asked for. */
    fun refreshVisibleRows() {
        pushVisibleChannels()
    }

    /** Scrolls the channel rows so that row [offset] is the first one. */
    fun setScrollOffset(offset: Int) {
        (layoutManager as LinearLayoutManager?)?.scrollToPositionWithOffset(offset, 0)
    }

    /**
     * Same null and channel id rules as setSelectedProgram, which it calls directly.
     */
    fun selectProgram(program: ProgramRecord?, channelId: String?) {
        setSelectedProgram(program, channelId)
    }

    // endregion

    companion object {
        const val INITIAL_INDEX = 0
    }
}
