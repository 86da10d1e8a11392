package com.symerex.client.connect.mobile.recordings

import android.content.Context
import android.graphics.Color
import com.symerex.client.rest.data.RecordingUsageSummary
import java.util.Locale

/**
 * The recording time meter: how much of the allotted recording time is used. Times are in
 * minutes, as the recording service reports them.
 */
class MeterModel(@JvmField val usage: RecordingUsageSummary) {

    /** Used share of the allotted time, from 0 to 1. */
    fun usedFraction(): Float {
        if (usage.time_alloted <= 0) return 1f
        return (usage.time_used.toFloat() / usage.time_alloted).coerceIn(0f, 1f)
    }

    /** The used share as text, e.g. "75% used". */
    fun summary(): String = String.format(Locale.getDefault(), "%d%% used", Math.round(usedFraction() * 100))

    /** The allotted time in hours, as text with at most one decimal. */
    fun hours(): String {
        val hours = usage.time_alloted / 60.0
        return if (hours == Math.floor(hours)) hours.toLong().toString() else String.format(Locale.getDefault(), "%.1f", hours)
    }

    /** Red when less than a tenth of the time is left, amber under a quarter, else the theme's text colour. */
    fun colorFor(context: Context): Int {
        val left = 1f - usedFraction()
        return when {
            left < 0.1f -> Color.RED
            left < 0.25f -> Color.rgb(255, 191, 0)
            else -> context.obtainStyledAttributes(intArrayOf(android.R.attr.textColorPrimary)).run { getColor(0, Color.BLACK).also { recycle() } }
        }
    }
}
