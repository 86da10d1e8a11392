package com.symerex.client.connect.tv.live

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.media3.exoplayer.z_2
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.recording.RecordingStateListener
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.tv.menu.BaseMenuFragment
import com.summitbroadband.tv.platform.R

/**
 * The TV live channel banner: the title of the channel's program on air and whether it is being
 * recorded. A record action on the program reports to [recordingStateListener], after which
 * [playbackController] re-reads the recording state.
 */
class LiveChannelFragment : BaseMenuFragment() {

    companion object {
        const val ARG_CONTENT = "live_content"

        @JvmStatic
        fun newInstance(content: ContentData): LiveChannelFragment {
            val fragment = LiveChannelFragment()
            val args = Bundle()
            args.putSerializable(ARG_CONTENT, content)
            fragment.arguments = args
            return fragment
        }
    }

    /** The live content (channel and program) shown. */
    var content: ContentData? = null

    @JvmField
    val playbackController = LiveChannelController()

    /** Told when a recording of the shown program was changed. */
    val recordingStateListener: RecordingStateListener = z_2(this, 2)

    override fun getTitle(): String = "Live Channel"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (content == null) {
            content = arguments?.getSerializable(ARG_CONTENT) as ContentData?
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View =
        inflater.inflate(R.layout.shell_tv_live_channel, container, false)

    override fun onViewCreated(view: View, state: Bundle?) {
        super.onViewCreated(view, state)
        playbackController.titleView = view.findViewById(R.id.shell_live_title)
        playbackController.recordingView = view.findViewById(R.id.shell_live_recording)
        playbackController.titleView?.text = content?.getTitle()
        playbackController.refreshRecordingState()
    }

    override fun onDestroyView() {
        playbackController.titleView = null
        playbackController.recordingView = null
        super.onDestroyView()
    }

    /** Keeps the banner's recording indicator in step with the recordings of the shown program. */
    inner class LiveChannelController {
        var titleView: TextView? = null
        var recordingView: View? = null

        /** Shows the indicator while the program on air is recorded or being recorded. */
        fun refreshRecordingState() {
            val program = content?.program
            val recorded = program != null &&
                (RecordingUtils.isRecorded(program) || RecordingUtils.isInProgress(program))
            recordingView?.visibility = if (recorded) View.VISIBLE else View.GONE
        }
    }
}
