package com.symerex.client.connect.mobile.recordings

import alert.AlertBuilderFactory
import alert.AlertModel
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.media3.exoplayer.z_2
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.modules.ModuleListener
import app.modules.PresenterAdapter
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.models.EpisodeInfoModel
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.recording.RecordingStateListener
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.mobile.playback.QuotaChangeEvent
import com.summitbroadband.tv.platform.R
import functions.Action

/**
 * The phone list of the recorded episodes of one series. It reloads when a recording of the
 * series changes ([recordingStateListener]); once the series is deleted it closes its activity
 * when [finishOnDelete] is set, and it closes when playback of a recording from it ends.
 */
class SeriesRecordingsListFragment : Fragment() {

    companion object {
        const val ARG_SERIES_ID = "series_id"
        const val ARG_FINISH_ON_DELETE = "finish_on_delete"
        const val ACTION_CLOSE = "com.symerex.mobiconnect.CLOSE_SERIES_RECORDING_LIST"

        @JvmStatic
        fun newInstance(seriesId: String?, finishOnDelete: Boolean): SeriesRecordingsListFragment {
            val fragment = SeriesRecordingsListFragment()
            val args = Bundle()
            args.putString(ARG_SERIES_ID, seriesId)
            args.putBoolean(ARG_FINISH_ON_DELETE, finishOnDelete)
            fragment.arguments = args
            return fragment
        }
    }

    /** Whether deleting the series closes the activity (rather than reloading the list). */
    var finishOnDelete: Boolean = false

    var seriesId: String? = null

    /** Told when a recording of the series is changed (deleted, cancelled). */
    val recordingStateListener: RecordingStateListener = z_2(this, 0)

    private val episodes = ArrayList<EpisodeInfoModel>()

    /** The rows: an episode's title, air time and expiry; its play button plays the recording. */
    val rows = EpisodeListDelegate(false)
    private var adapter: PresenterAdapter? = null
    private var emptyView: TextView? = null

    private val closeReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            activity?.finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        seriesId = arguments?.getString(ARG_SERIES_ID)
        finishOnDelete = arguments?.getBoolean(ARG_FINISH_ON_DELETE) ?: false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View =
        inflater.inflate(R.layout.shell_series_recordings_list, container, false)

    override fun onViewCreated(view: View, state: Bundle?) {
        super.onViewCreated(view, state)
        val list = view.findViewById<RecyclerView>(R.id.shell_recordings_list)
        list.layoutManager = LinearLayoutManager(view.context)
        rows.listener = object : ModuleListener {
            override fun onPlay(content: ContentData) {
                QuotaChangeEvent.launch(requireActivity(), content, QuotaChangeEvent.logging("SeriesRecordingsList"), false)
            }

            /**
             * The episode's options: Play plays it as its play button does; Delete deletes its
             * recording at the service through the screen's record actions (their progress and
             * error alerts), and [recordingStateListener] then reloads the list (state 4).
             */
            override fun onMoreActions(content: ContentData) {
                val builder = AlertBuilderFactory.DialogConfigBuilder()
                builder.title = content.title
                builder.setButtons(R.string.play_button_title, R.string.delete_button_title, R.string.rec_alert_cancel)
                builder.setOwnerActivity(requireActivity())
                builder.listener = object : AlertModel.ButtonCallback {
                    override fun onButton(buttonId: Int) {
                        if (buttonId == DialogInterface.BUTTON_POSITIVE) {
                            onPlay(content)
                        } else if (buttonId == DialogInterface.BUTTON_NEUTRAL && content.recording != null) {
                            RecordingsViewFactory(requireActivity(), null).createActionHandler(requireActivity()).runRecordAction(content,
                                RecordingManager.performRecordingAction(content.recording, null, "delete"), null,
                                object : Action { override fun call() {} }, recordingStateListener, 4)
                        }
                    }
                }
                builder.show()
            }
        }
        adapter = PresenterAdapter(requireActivity(), rows, episodes)
        list.adapter = adapter
        emptyView = view.findViewById(R.id.shell_recordings_empty)
        LocalBroadcastManager.getInstance(view.context).registerReceiver(closeReceiver, IntentFilter(ACTION_CLOSE))
        reloadRecordings()
        updateEmptyState()
    }

    override fun onDestroyView() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(closeReceiver)
        emptyView = null
        super.onDestroyView()
    }

    /** Reads the recorded episodes of the series again and shows them. */
    fun reloadRecordings() {
        episodes.clear()
        episodes.addAll(RecordingUtils.getRecordedEpisodes(seriesId).map { EpisodeInfoModel(EpisodeInfoModel.Builder(seriesId, null, null).apply { contentData = it }) })
        adapter?.notifyDataSetChanged()
    }

    /** Shows the empty text when the series has no recorded episode left. */
    fun updateEmptyState() {
        emptyView?.visibility = if (episodes.isEmpty()) View.VISIBLE else View.GONE
    }
}
