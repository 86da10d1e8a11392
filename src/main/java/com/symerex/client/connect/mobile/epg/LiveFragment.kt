package com.symerex.client.connect.mobile.epg

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import com.summitbroadband.tv.platform.R
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataMapper
import com.symerex.client.connect.core.datasources.DataSourceRetryHandler
import com.symerex.client.connect.core.epg.ClickActionListener
import com.symerex.client.connect.core.epg.EpgChannel
import com.symerex.client.connect.core.epg.EpgFragment
import com.symerex.client.connect.core.epg.LiveFilterStore
import com.symerex.client.connect.core.epg.ProgramRecord
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.mobile.home.RecyclerTabFragment
import com.symerex.client.connect.mobile.playback.QuotaChangeEvent
import com.symerex.client.connect.mobile.recordings.RecordingsViewFactory
import com.symerex.client.util.TimeUtil
import records.RecordClickHandler
import rx.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit

/**
 * The live tab of the mobile main screen: the programme guide ([EpgFragment]) with a
 * favourites-only switch above it. A tapped programme shows under the guide with its actions:
 * watch (while it airs) and record. The guide's "now" moves on each minute while the tab is
 * shown, and the guide is read again then.
 */
class LiveFragment : RecyclerTabFragment() {

    /** The time the guide shows as now: server time in milliseconds, on the minute. */
    @JvmField
    var nowTime: Long = 0L

    /** The guide, once shown. */
    @JvmField
    var guide: EpgFragment? = null

    /** The record button's handler: told the outcome of a record action. */
    @JvmField
    val recordHandler = RecordClickHandler()

    /** The programme tapped last, as content. */
    var selected: ContentData? = null

    /** The programme tapped last. */
    private var shown: ProgramRecord? = null

    private var clock: rx.Subscription? = null

    private var recordings: rx.Subscription? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.mobile_live_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val favoritesOnly = view.findViewById<CheckBox>(R.id.mobile_live_favorites_only)
        favoritesOnly.isChecked = LiveFilterStore.getInstance().isFavoritesOnly()
        favoritesOnly.setOnCheckedChangeListener { _, checked -> LiveFilterStore.getInstance().setFavoritesOnlyMode(checked) }
        view.findViewById<View>(R.id.mobile_live_watch).setOnClickListener {
            selected?.let { QuotaChangeEvent.launch(requireActivity(), it, QuotaChangeEvent.logging(TAG), false) }
        }
        val shown = childFragmentManager.findFragmentById(R.id.mobile_live_guide) as EpgFragment?
        val epg = shown ?: EpgFragment()
        epg.listener = GuideListener()
        if (shown == null) {
            childFragmentManager.beginTransaction().replace(R.id.mobile_live_guide, epg).commitNow()
        }
        guide = epg
    }

    override fun onStart() {
        super.onStart()
        nowTime = calculateNowTime()
        clock = rx.Observable.interval(MINUTE_MS - nowTimeOffset(), MINUTE_MS, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(DataSourceRetryHandler(this, 10) as rx.functions.Action1<Long>)
        // The record button follows the recordings, e.g. after a record or cancel action.
        recordings = RecordingManager.getRecordingsObservable().observeOn(AndroidSchedulers.mainThread())
            .subscribe { shown?.let { showProgram(it) } }
    }

    override fun onStop() {
        clock?.unsubscribe()
        clock = null
        recordings?.unsubscribe()
        recordings = null
        super.onStop()
    }

    /** Now, on the minute (server time, milliseconds). */
    fun calculateNowTime(): Long {
        val now = TimeUtil.now()
        return now - now % MINUTE_MS
    }

    private fun nowTimeOffset(): Long = TimeUtil.now() % MINUTE_MS

    /** Reads the guide's channels and programmes again. */
    fun refreshLiveGuide() {
        guide?.reloadData()
    }

    override fun reloadContent() = refreshLiveGuide()

    /** Shows the tapped programme under the guide, with watch (while it airs) and record. */
    fun showProgram(program: ProgramRecord) {
        val view = view ?: return
        val content = ContentDataMapper.fromProgram(program.getProgramData())
        selected = content
        shown = program
        val data = program.getProgramData()
        val now = TimeUtil.now() / 1000
        view.findViewById<TextView>(R.id.mobile_live_program_title).text = data.name
        view.findViewById<View>(R.id.mobile_live_watch).visibility =
            if (data.start_time <= now && now < data.end_time) View.VISIBLE else View.GONE
        val record = view.findViewById<Button>(R.id.mobile_live_record)
        // The button reads what a tap does: record, cancel, or manage the series recorded.
        RecordingsViewFactory(requireActivity(), null).apply { bindButton(record, content, 0, null) }.resetHandler()
        record.setOnClickListener(ClickActionListener(1, recordHandler, content, requireActivity()))
        view.findViewById<View>(R.id.mobile_live_program_bar).visibility = View.VISIBLE
    }

    /** Hears the guide: a tapped programme is shown with its actions. */
    inner class GuideListener : EpgFragment.EpgListener {
        override fun onChannelSelected(channel: EpgChannel) {}
        override fun onProgramFocused(programRecord: ProgramRecord) = showProgram(programRecord)
        override fun onProgramsLoaded(channelIds: ArrayList<String>) {}
        override fun onChannelUpdated(channel: EpgChannel, pinned: Boolean) {}
        override fun onRefreshed() {}
        override fun onLoaded() {}
        override fun isReady(): Boolean = true
        override fun onChannelsLoaded(channels: List<EpgChannel>) {}
    }

    companion object {
        private const val TAG = "LiveFragment"
        private const val MINUTE_MS = 60_000L
    }
}
