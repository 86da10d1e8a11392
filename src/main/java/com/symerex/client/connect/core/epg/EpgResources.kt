/*
 * Reads once, from the app resources, the EPG program flag strings, a transparent drawable, the
 * left padding and the text colors that program views share. Every value is loaded in the init
 * block when the object is first used, so AppManager.context must be set by then, and none of them
 * changes afterwards.
 */
package com.symerex.client.connect.core.epg

import android.content.res.ColorStateList
import android.graphics.drawable.PaintDrawable
import com.symerex.client.connect.core.AppManager
import com.summitbroadband.tv.platform.R

object EpgResources {
    /** The resources, for callers that keep a reference to them. */
    @JvmField
    val instance: EpgResources = this

    @JvmField
    val startOverFlag: String

    @JvmField
    val recordingFlag: String

    @JvmField
    val recordingIhOnlyFlag: String

    @JvmField
    val timeshiftFlagFormat: String

    @JvmField
    val catchupFlagFormat: String

    @JvmField
    val transparentDrawable: PaintDrawable

    @JvmField
    val leftPadding: Int

    @JvmField
    val textColor: ColorStateList

    @JvmField
    val futureTextColor: ColorStateList

    init {
        val resources = AppManager.context.resources
        startOverFlag = resources.getString(R.string.debug_startover_flag)
        recordingFlag = resources.getString(R.string.debug_recording_flag)
        recordingIhOnlyFlag = resources.getString(R.string.debug_recording_ih_only_flag)
        timeshiftFlagFormat = resources.getString(R.string.debug_timeshift_flag_fmt)
        catchupFlagFormat = resources.getString(R.string.debug_catchup_flag_fmt)
        transparentDrawable = PaintDrawable(
            resources.getColor(
                R.color.transparent
            )
        )
        // The one shared drawable gets fixed 13 by 13 pixel bounds; any user that changes its
        // bounds changes them for every other user.
        transparentDrawable.setBounds(0, 0, 13, 13)
        leftPadding = resources.getDimensionPixelSize(R.dimen.epg_program_view_left_padding)
        textColor = resources.getColorStateList(R.color.epg_program_text_color)
        futureTextColor = resources.getColorStateList(R.color.epg_program_future_text_color)
    }
}
