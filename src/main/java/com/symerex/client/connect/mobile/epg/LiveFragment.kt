package com.symerex.client.connect.mobile.epg

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.DataSourceRetryHandler
import com.symerex.client.connect.core.epg.EpgChannel
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.mobile.home.RecyclerTabFragment
import com.symerex.client.rest.data.ProgramData
import com.symerex.client.util.TimeUtil
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * The live tab of the mobile main screen: every channel with the program on it now. The guide's
 * "now" moves on each minute while the tab is shown, and the list is read again then.
 */
class LiveFragment : RecyclerTabFragment() {

    /** The time the guide shows as now: server time in milliseconds, on the minute. */
    @JvmField
    var nowTime: Long = 0L

    private val adapter = LiveAdapter()
    private var clock: rx.Subscription? = null
    private var load: rx.Subscription? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = RecyclerView(inflater.context)
        list.layoutManager = LinearLayoutManager(inflater.context)
        list.adapter = adapter
        return list
    }

    override fun onStart() {
        super.onStart()
        nowTime = calculateNowTime()
        refreshLiveGuide()
        clock = rx.Observable.interval(MINUTE_MS - nowTimeOffset(), MINUTE_MS, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(DataSourceRetryHandler(this, 10) as rx.functions.Action1<Long>)
    }

    override fun onStop() {
        clock?.unsubscribe()
        clock = null
        load?.unsubscribe()
        load = null
        super.onStop()
    }

    /** Now, on the minute (server time, milliseconds). */
    fun calculateNowTime(): Long {
        val now = TimeUtil.now()
        return now - now % MINUTE_MS
    }

    private fun nowTimeOffset(): Long = TimeUtil.now() % MINUTE_MS

    /** Reads the channels and the programs on them now, and shows them. */
    fun refreshLiveGuide() {
        load?.unsubscribe()
        val guide = AppManager.bootstrap.getEpgService()
        load = guide.getChannelObservable().take(1)
            .map { channels -> channels.map { LiveRow(it, guide.getProgram(it.channelId)) } }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ rows -> adapter.setRows(rows) },
                { e -> Logger2.getInstance().warn(TAG, "live guide not loaded: {}", e.toString()) })
    }

    override fun reloadContent() = refreshLiveGuide()

    /** A channel and the program on it now (null when the guide has none). */
    class LiveRow(@JvmField val channel: EpgChannel, @JvmField val program: ProgramData?)

    private class LiveAdapter : RecyclerView.Adapter<LiveAdapter.Holder>() {
        private var rows: List<LiveRow> = emptyList()

        fun setRows(rows: List<LiveRow>) {
            this.rows = rows
            notifyDataSetChanged()
        }

        class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val text = TextView(parent.context)
            val pad = (12 * parent.resources.displayMetrics.density).toInt()
            text.setPadding(pad, pad, pad, pad)
            return Holder(text)
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val row = rows[position]
            val program = row.program?.name ?: ""
            holder.text.text = "${row.channel.channelNumber}  ${row.channel.name}  $program".trim()
        }

        override fun getItemCount(): Int = rows.size
    }

    companion object {
        private const val TAG = "LiveFragment"
        private const val MINUTE_MS = 60_000L
    }
}
