package com.symerex.client.connect.mobile.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.symerex.client.connect.core.recording.SeriesRecordingModel
import com.symerex.client.connect.core.recording.seriesoptions.SeriesRecordingOptions

/**
 * The phone's series recording options step: it shows the choices of [seriesRecordingModel] that
 * are selected now ([selectedOptions]); [presenter] shows them again after they changed.
 */
class SeriesRecordingOptionsFlowFragment : Fragment() {

    lateinit var seriesRecordingModel: SeriesRecordingModel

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

    override fun onDestroyView() {
        summary = null
        super.onDestroyView()
    }

    /** Shows the selected choices: the series, its channels, reruns and the post-roll. */
    inner class Presenter {
        fun update() {
            val view = summary ?: return
            val options = selectedOptions
            if (options == null || !this@SeriesRecordingOptionsFlowFragment::seriesRecordingModel.isInitialized) {
                view.text = ""
                return
            }
            val channels = options.channels.selectedChannels().joinToString(", ") { it.name }
            val reruns = if (options.includeReruns) "new and reruns" else "new only"
            view.text = "${seriesRecordingModel.title ?: ""}\n$channels\n$reruns, +${options.stopPadding / 60} min"
        }
    }
}
