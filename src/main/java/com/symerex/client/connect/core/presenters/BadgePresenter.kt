package com.symerex.client.connect.core.presenters

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.recording.RecordingUtils

/** The badges of a content item. */
object BadgePresenter {

    /** Fills a [BadgeView] with the badges of a content item. */
    object Binder {
        /**
         * Shows on [view] (if there is one) the badges of [content]: "REC" while its recording is
         * being made, "NEW" for a new episode, "LIVE" for a live program.
         */
        @JvmStatic
        fun bind(content: ContentData?, view: BadgeView?) {
            view ?: return
            val badges = ArrayList<String>()
            if (content != null) {
                if (RecordingUtils.isInProgress(content)) {
                    badges.add("REC")
                }
                val program = content.programData ?: content.program
                if (program != null && program.is_new) {
                    badges.add("NEW")
                }
                if (program != null && program.is_live) {
                    badges.add("LIVE")
                }
            }
            view.setBadges(badges)
        }
    }
}
