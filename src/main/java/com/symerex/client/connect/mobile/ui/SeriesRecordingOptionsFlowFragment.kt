package com.symerex.client.connect.mobile.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.content.DialogInterface
import com.symerex.client.connect.core.recording.RecordingActions
import com.symerex.client.connect.core.recording.RecordingStateListener
import com.symerex.client.connect.core.recording.SeriesRecordingModel
import com.symerex.client.connect.core.ui.ModalFragment
import com.symerex.client.connect.core.recording.seriesoptions.SeriesRecordingOptions

/**
 * The phone's series recording options step, shown modally: it shows the choices of
 * [seriesRecordingModel] that are selected now ([selectedOptions]); [presenter] shows them again
 * after they changed. Leaving it reloads the recordings of [actions]; cancelling it tells
 * [listener] that nothing was changed.
 */
class SeriesRecordingOptionsFlowFragment : ModalFragment() {

    /** The series whose recording options are chosen. */
    @JvmField
    var model: SeriesRecordingModel? = null

    /** Told when the step is cancelled. */
    @JvmField
    var listener: RecordingStateListener? = null

    /** The record actions of the screen that shows this step. */
    @JvmField
    var actions: RecordingActions? = null

    /** [model], which must be set before it is read. */
    var seriesRecordingModel: SeriesRecordingModel
        get() = model ?: throw UninitializedPropertyAccessException("seriesRecordingModel is not set")
        set(value) {
            model = value
        }

    /** The choices shown; null until the model's choices are loaded. */
    var selectedOptions: SeriesRecordingOptions? = null

    @JvmField
    val presenter = Presenter()

    private var summary: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val text = TextView(inflater.context)
        val pad = (16 * resources.displayMetrics.density).toInt()
        text.setPadding(pad, pad, pad, pad)
        summary = text
        presenter.update()
        return text
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener?.onRecordingStateChanged(0, false)
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        actions?.refresh()
    }

    override fun onDestroyView() {
        summary = null
        super.onDestroyView()
    }

    /** Shows the selected choices: the series, its channels, reruns and the post-roll. */
    inner class Presenter {
        fun update() {
            val view = summary ?: return
            val options = selectedOptions
            val series = model
            if (options == null || series == null) {
                view.text = ""
                return
            }
            val channels = options.channels.selectedChannels().joinToString(", ") { it.name }
            val reruns = if (options.includeReruns) "new and reruns" else "new only"
            view.text = "${series.title ?: ""}\n$channels\n$reruns, +${options.stopPadding / 60} min"
        }
    }
}
