package com.symerex.client.connect.core.location

import android.widget.Toast
import com.symerex.client.connect.core.recording.RecordingActionHandler
import com.symerex.client.connect.core.recording.SeriesRecordingModel
import com.symerex.client.connect.core.recording.seriesoptions.SeriesOptionsPresenter
import com.symerex.client.connect.core.recording.seriesoptions.SeriesRecordingOptions
import localization.Dictionary

/**
 * The series options screen as the confirmation step (LocationActionRunnable kind 6) reads it:
 * the screen's actions, its model, and the series rule before and after the user's choices.
 */

/** What the confirmation step does on the screen: end the progress, show a toast, format texts. */
class SeriesActionPresenter(private val actions: RecordingActionHandler) {

    @JvmField
    val dataProvider = TokenFormatter(actions.stringResolver)

    fun clearProgress() {
        actions.hideProgress()
    }

    fun showToast(message: String) {
        Toast.makeText(actions.context, message, Toast.LENGTH_LONG).show()
    }
}

/** Texts of the dictionary with {TOKEN}s filled in. */
class TokenFormatter(private val dictionary: Dictionary) {

    /** The text of [resId] with each key of [values] replaced by its value. */
    fun format(resId: Int, values: Map<String, Any?>): String? {
        var text = dictionary.getString(resId)
        for ((key, value) in values) {
            text = text.replace(key, value?.toString() ?: "")
        }
        return text
    }
}

/** A series rule as the confirmation compares it: reruns allowed, and the post-roll in seconds. */
class SeriesRule(@JvmField val allowReruns: Boolean, @JvmField val postRoll: Int)

val SeriesOptionsPresenter.actionPresenter: SeriesActionPresenter
    get() = SeriesActionPresenter(actions)

val SeriesOptionsPresenter.seriesRecordingModel: SeriesRecordingModel
    get() = model

/** The loaded choices of the model (see [SeriesRecordingModel.options]). */
val SeriesRecordingModel.options: SeriesRecordingOptions
    get() = options()

/** The rule the series had before; null for a new series recording. */
val SeriesRecordingOptions.existing: SeriesRule?
    get() = previousSettings?.let { SeriesRule(it.includeReruns, it.stopPadding) }

/** The rule with the user's choices. */
val SeriesRecordingOptions.updated: SeriesRule
    get() = SeriesRule(includeReruns, stopPadding)

/** The names of the chosen channels, comma separated. */
fun SeriesRecordingOptions.channelNames(): String =
    channels.selectedChannels().joinToString(", ") { it.name }
