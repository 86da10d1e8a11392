/*
 * Shows the two tabs of a manage recordings screen as a header-less Leanback row, with two views
 * per tab (label and image). On bind, each view is marked selected when its tab matches the row's
 * TabState mode, and its focus and click handlers are set. Focusing or clicking a tab first tells
 * the row's listener, then re-marks all four views from the state's mode as it is after that call.
 * Unbinding clears the handlers again.
 */
package com.symerex.client.connect.tv.settings.recording

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Row
import androidx.leanback.widget.RowPresenter
import com.summitbroadband.tv.platform.R

/**
 * The tab row at the top of the manage recordings screen: "Recorded" and "Scheduled". The tab of
 * the row's [TabState] shows selected; focusing or clicking a tab tells the row's listener.
 */
class TabRowPresenter : RowPresenter() {

    /** The row: the screen's tab state and who hears the tabs. */
    class TabRow(@JvmField val tabState: TabState, @JvmField val listener: PlaybackSession) : Row()

    /**
     * With no header and no select effect, the row never dims or shows a title.
     */
    init {
        headerPresenter = null
        selectEffectEnabled = false
    }

    override fun createRowViewHolder(parent: ViewGroup): RowPresenter.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.tv_manage_recordings_tab_row, parent, false)
        return RowPresenter.ViewHolder(view)
    }

    override fun onBindRowViewHolder(vh: RowPresenter.ViewHolder, item: Any) {
        super.onBindRowViewHolder(vh, item)
        // An item that is not a TabRow stays inflated but gets no selection or handlers.
        val row = item as? TabRow ?: return
        val view = vh.view
        bindTab(view, R.id.record_tab, TabState.RECORDED, row)
        bindTab(view, R.id.recorded_tab_image, TabState.RECORDED, row)
        bindTab(view, R.id.schedule_tab, TabState.SCHEDULED, row)
        bindTab(view, R.id.scheduled_tab_image, TabState.SCHEDULED, row)
    }

    override fun onUnbindRowViewHolder(vh: RowPresenter.ViewHolder) {
        // Clearing the handlers keeps a recycled view from calling the listener of the row it
        // showed before.
        for (id in TAB_VIEWS) {
            val tab = vh.view.findViewById<View>(id) ?: continue
            tab.onFocusChangeListener = null
            tab.setOnClickListener(null)
        }
        super.onUnbindRowViewHolder(vh)
    }

    private fun bindTab(rowView: View, id: Int, mode: Int, row: TabRow) {
        val tab = rowView.findViewById<View>(id) ?: return
        tab.isSelected = row.tabState.mode == mode
        tab.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                row.listener.onTabFocused(mode)
                // Uses the state's mode, not the focused tab's, so the highlight moves only if the
                // listener changed the state.
                select(rowView, row.tabState.mode)
            }
        }
        tab.setOnClickListener {
            row.listener.onTabFocused(mode)
            select(rowView, row.tabState.mode)
        }
    }

    private fun select(root: View, mode: Int) {
        root.findViewById<View>(R.id.record_tab)?.isSelected = mode == TabState.RECORDED
        root.findViewById<View>(R.id.recorded_tab_image)?.isSelected = mode == TabState.RECORDED
        root.findViewById<View>(R.id.schedule_tab)?.isSelected = mode == TabState.SCHEDULED
        root.findViewById<View>(R.id.scheduled_tab_image)?.isSelected = mode == TabState.SCHEDULED
    }

    /**
     * These must be the same four ids bindTab wires; an id missing here keeps its old handlers.
     */
    private companion object {
        val TAB_VIEWS = intArrayOf(R.id.record_tab, R.id.recorded_tab_image, R.id.schedule_tab, R.id.scheduled_tab_image)
    }
}
