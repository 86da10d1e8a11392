/*
 * Acts as the view and navigator of a SeriesOptionsPresenter. onCreateView binds the screen to
 * presenter.seriesRecordingModel, so the presenter must have the model passed through attach by
 * then. The binder fills the buttons through the set* callbacks. Each option dialog edits the
 * model's options in place, then calls binder.refresh to redraw the labels. The outcome is
 * reported at most once: close marks the options closed and leaves, while onDestroy reports
 * completion only when close never ran.
 */
package com.symerex.client.connect.tv.settings.recording

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.summitbroadband.tv.platform.R
import com.symerex.client.connect.core.recording.RecordActionCallback
import com.symerex.client.connect.core.recording.RecordingActionHandler
import com.symerex.client.connect.core.recording.SeriesRecordingModel
import com.symerex.client.connect.core.recording.seriesoptions.SeriesOptionsNavigator
import com.symerex.client.connect.core.recording.seriesoptions.SeriesOptionsPresenter
import com.symerex.client.connect.core.recording.seriesoptions.SeriesOptionsView
import com.symerex.client.connect.core.recording.seriesoptions.SeriesOptionsViewBinder
import com.symerex.client.connect.tv.ChannelItem
import com.symerex.client.connect.tv.menu.BaseMenuFragment

/**
 * The TV series recording options, shown as an overlay: the channels, the episodes (new only or
 * with reruns) and the stop time (post-roll) of a series recording, and the record button that
 * sends them ([SeriesOptionsViewBinder], [SeriesOptionsPresenter]).
 */
class SeriesOptionsFragment : BaseMenuFragment(), SeriesOptionsView, SeriesOptionsNavigator {

    @JvmField
    val presenter = SeriesOptionsPresenter()
    private val binder = SeriesOptionsViewBinder()
    private lateinit var root: View

    /** Set once the options close. */
    private var closed = false

    /** Sets the options of [model] up for [actions]; [cb] is told the outcome. */
    fun attach(actions: RecordingActionHandler, model: SeriesRecordingModel, cb: RecordActionCallback?) {
        // Passes this fragment along, so the presenter can reach the view callbacks below.
        presenter.attach(actions, model, this, cb)
    }

    override fun getScreenName(): String = "Series Recording Options"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        root = inflater.inflate(R.layout.tv_series_options_fragment, container, false)
        // The view is bound before refresh, because refresh writes the button texts through
        // setTitle and the set* methods.
        binder.bind(this, presenter.seriesRecordingModel, presenter)
        binder.refresh()
        return root
    }

    /**
     * These look the views up from root on each call, so they only work after onCreateView has
     * inflated it.
     */
    override fun recordButton(): View = root.findViewById(R.id.series_options_record)

    override fun headerView(): View? = null

    override fun channelsButton(): View = root.findViewById(R.id.series_options_channels)

    override fun episodesButton(): View = root.findViewById(R.id.series_options_episodes)

    override fun timeButton(): View = root.findViewById(R.id.series_options_time)

    /** Each channel the series airs on, checked while it is recorded on. */
    override fun showChannelOptions() {
        // Checking a channel flips its selected flag directly in the model. The dialog stays open
        // for more picks, and every change redraws the labels.
        val channels = presenter.seriesRecordingModel.options().channels.channels
        AlertDialog.Builder(requireContext())
            .setMultiChoiceItems(channels.map { it.name }.toTypedArray(), channels.map { it.selected }.toBooleanArray()) { _, which, checked ->
                channels[which].selected = checked
                binder.refresh()
            }
            .show()
    }

    override fun openEpisodeOptions() {
        val options = presenter.seriesRecordingModel.options()
        val choices = arrayOf(getString(R.string.new_only), getString(R.string.new_and_rerun))
        AlertDialog.Builder(requireContext())
            .setSingleChoiceItems(choices, if (options.includeReruns) 1 else 0) { dialog, which ->
                options.includeReruns = which == 1
                binder.refresh()
                dialog.dismiss()
            }
            .show()
    }

    /** The stop time: on time, or 5 to 60 minutes after the end. */
    override fun openStopTimeOptions() {
        val options = presenter.seriesRecordingModel.options()
        // 0 shows the on-time text, and other values fill in their minutes; for example, 15
        // formats recording_option_prd_time with "15".
        val choices = STOP_PADDING_MINUTES.map {
            if (it == 0) getString(R.string.on_time_text) else getString(R.string.recording_option_prd_time, it.toString())
        }.toTypedArray()
        AlertDialog.Builder(requireContext())
            .setSingleChoiceItems(choices, STOP_PADDING_MINUTES.indexOf(options.stopPadding / 60)) { dialog, which ->
                options.stopPadding = STOP_PADDING_MINUTES[which] * 60
                binder.refresh()
                dialog.dismiss()
            }
            .show()
    }

    /** Options that go otherwise than through [close] (Back) report that nothing was recorded. */
    override fun onDestroy() {
        // The guard keeps completion from being reported twice when close already ran.
        if (!closed) {
            closed = true
            presenter.complete(0, false)
        }
        super.onDestroy()
    }

    override fun close() {
        if (closed) return
        // Marked before leaving, so the onDestroy that follows the close does not report again.
        closed = true
        val host = menuNavigator
        // Inside a ChannelItem the overlay is closed through it; otherwise this fragment is popped
        // off the back stack.
        if (host is ChannelItem) host.closeOverlay(true) else parentFragmentManager.popBackStack()
    }

    override fun setTitle(title: String) {
        root.findViewById<TextView>(R.id.series_options_title).text = title
    }

    /**
     * The views behind these ids are cast to Button, so the layout must use Buttons for them.
     */
    override fun setEpisodes(value: String, labelled: String) {
        (episodesButton() as Button).text = labelled
    }

    override fun setChannels(value: String, labelled: String) {
        (channelsButton() as Button).text = labelled
    }

    override fun setTime(value: String, labelled: String) {
        (timeButton() as Button).text = labelled
    }

    companion object {
        /**
         * Minutes offered for the stop time; the model stores each value times 60, in seconds.
         */
        private val STOP_PADDING_MINUTES = listOf(0, 5, 10, 15, 30, 60)
    }
}
