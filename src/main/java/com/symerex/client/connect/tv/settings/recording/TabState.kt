package com.symerex.client.connect.tv.settings.recording

import com.symerex.client.connect.core.util.AppPreferences
import com.symerex.client.connect.mobile.recordings.RecordingsSource

/**
 * Which tab of the manage recordings screen is shown: [mode] 1 is the recorded tab, 2 the
 * scheduled one. The screen opens on the tab chosen last time (kept in [preferences]); the first
 * time on the recorded tab, unless only scheduled recordings are known from [source]. Choosing
 * another tab tells [listener].
 */
class TabState(
    private val preferences: AppPreferences?,
    private val source: RecordingsSource,
    private val listener: Listener
) {

    /** Hears a change of tab. */
    interface Listener {
        fun onTabChanged(mode: Int)
    }

    @JvmField
    var mode: Int = initialTab()

    private fun initialTab(): Int {
        val saved = preferences?.preferences?.getInt(KEY_TAB, 0) ?: 0
        if (saved == RECORDED || saved == SCHEDULED) {
            return saved
        }
        return if (!source.hasRecorded() && source.hasScheduled()) SCHEDULED else RECORDED
    }

    /** Shows tab [tab] (1 or 2; other values are ignored) and keeps it for the next time. */
    fun selectTab(tab: Int) {
        if (tab != RECORDED && tab != SCHEDULED) {
            return
        }
        mode = tab
        preferences?.preferences?.edit()?.putInt(KEY_TAB, tab)?.apply()
        listener.onTabChanged(tab)
    }

    companion object {
        const val RECORDED = 1
        const val SCHEDULED = 2
        private const val KEY_TAB = "manage_recordings_tab"
    }
}
