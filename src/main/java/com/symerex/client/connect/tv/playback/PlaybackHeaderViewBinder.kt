package com.symerex.client.connect.tv.playback

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataMapper
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import java.text.DateFormat
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Fills the channel header of the TV playback screens (channel number, title, program, air time,
 * rating) from the content playing, and keeps the air time current while the screen is shown.
 */
class PlaybackHeaderViewBinder {
    @JvmField val logger: Logger = LoggerFactory.getLogger(PlaybackHeaderViewBinder::class.java)

    /** The periodic refresh started by [startUpdates]; the screen unsubscribes it when it stops. */
    @JvmField var updateSubscription: Subscription? = null

    /** The content last bound, refreshed by the updates. */
    private var content: ContentData? = null

    /** Shows the content's channel and the program it carries (a live channel's: the one airing). Times are in seconds. */
    fun bind(content: ContentData, holder: ChannelInfoViewHolder) {
        this.content = content
        val channel = content.channel
        val shown = content.getProgramData()?.let { ContentDataMapper.fromProgram(it) } ?: content
        holder.channelNumber.text = if (channel != null && channel.channelNumber >= 0) channel.channelNumber.toString() else ""
        holder.seriesTitle.text = shown.seriesTitle ?: shown.title ?: shown.name ?: ""
        holder.programInfo.text = shown.subtitle ?: ""
        holder.airtimeInfo.text = airtime(shown)
        holder.parentalRating.text = shown.rating ?: ""
        logger.debug("header bound to {}", content.id)
    }

    /** Refreshes the header once a minute (the air time and the program it shows). */
    fun startUpdates(holder: ChannelInfoViewHolder) {
        updateSubscription?.unsubscribe()
        updateSubscription = Observable.interval(1, TimeUnit.MINUTES)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ content?.let { bind(it, holder) } }, { logger.warn("header update failed", it) })
    }

    /** "start - end" of the program, in the device's short time format; empty when unknown. */
    private fun airtime(content: ContentData): String {
        if (content.startTime <= 0 || content.endTime <= content.startTime) {
            return ""
        }
        val format = DateFormat.getTimeInstance(DateFormat.SHORT)
        return format.format(Date(content.startTime * 1000L)) + " - " + format.format(Date(content.endTime * 1000L))
    }
}
