/*
 * Turns a ContentData into one metadata value chosen by kind: 0 genre, 1 recording expiry text, 2
 * episode title, 3 duration text, 4 channel name, 5 season and episode text, 6 original air date,
 * and any other kind the season number. Every branch casts the input to ContentData, so any other
 * input throws ClassCastException. Results are text, null or the season number; missing data gives
 * an empty string in some branches and null in others.
 */
package com.symerex.client.connect.core.util.metadata

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataUtils
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.core.util.AppConfig
import com.symerex.client.rest.data.Recording
import com.symerex.client.util.StringUtils
import com.symerex.client.util.TimeUtil
import com.summitbroadband.tv.platform.R
import app.core.AppComponent
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import localization.LanguageProvider

class MetadataTokenResolver(private val kind: Int): TokenTranslationMaps.TokenTranslator<Any?, Any?>
{
    override fun call(input: Any?): Any?
    {
        when (kind)
        {
            // Genre
            0 ->
            {
                val data = input as ContentData
                val videoOnDemand = data.vod
                val seriesData = data.series
                val programData = data.program
                val tile = data.tile
                val sharedRefData = data.sharedRef
                // Genre comes from the first present source in the order vod, series, program,
                // tile, shared reference. For example, with no vod but a series, the series list
                // is used even when program is also set.
                var genre_list = if(videoOnDemand != null)
                                         videoOnDemand.genre_list
                                     else
                                         if(seriesData != null)
                                             seriesData.genre_list
                                         else
                                             if(programData != null)
                                                 programData.genre_list
                                             else
                                                 if(tile != null)
                                                 {
                                                     // External tiles return their "genre" extended
                                                     // property as it is, skipping the name mapping
                                                     // below.
                                                     if(data.type == ContentData.Type.EXTERNAL)
                                                         return tile.getExtendedProperty("genre")
                                                     tile.genre_list
                                                 }
                                                 else
                                                     sharedRefData?.genre_list

                // AppConfig.instance is created on first use, before toGenreNames runs.
                if (AppConfig.instance == null)
                    AppConfig.instance = AppConfig()
                val list = AppConfig.toGenreNames(genre_list)

                // Only the first genre name is returned, or null for an empty list.
                return if (StringUtils.hasItems(list)) list[0] else null

            }
            // Recording expiry
            1 ->
            {
                val data = input as ContentData
                var recording: Recording?
                val originatingId = data.source
                val recordingData = data.recording
                recording = null
                // Individual recordings carry their own recording. Shared-reference content is
                // looked up by its shared ref id, and anything else by program id, keeping only an
                // available match.
                if(data.type == ContentData.Type.INDIVIDUAL_RECORDING)
                    recording = recordingData
                else
                    if(originatingId == "shared_ref")
                    {
                        recording = RecordingUtils.findSharedRefRecording(data.sharedRefId())
                    }
                    else
                    {
                        val recordingId = data.programId
                        recording = RecordingManager.findByProgramId(recordingId)
                        if(recording == null || !RecordingUtils.isAvailable(recording))
                            recording = null
                    }
                // An expiry_time of 0 means no expiry and gives an empty string. Times are in
                // seconds, so 90 becomes 90000 ms.
                return if(recording != null && recording.expiry_time != 0L)
                {
                    val expireTime = Date(recording.expiry_time * 1000)
                    val isToday = TimeUtil.isSameDay(Calendar.getInstance(), TimeUtil.toCalendar(recording.expiry_time * 1000))
                    // An expiry later today shows the time; an expiry on any other day shows the
                    // date as M/d/yy.
                    if(isToday)
                    {
                        val timeString = TimeUtil.formatTime(expireTime, true)
                        (AppManager.dependencies as AppComponent).strings().format(R.string.metadata_format_recording_expire_time, timeString)
                    }
                    else
                    {
                        val dateString = TimeUtil.format("M/d/yy", expireTime)
                        (AppManager.dependencies as AppComponent).strings().format(R.string.metadata_format_recording_expire_date, dateString)
                    }
                }
                else
                {
                    ""
                }
            }
            // Episode title
            2 ->
            {
                val data = input as ContentData
                val title = data.episodeTitle()
                return if (StringUtils.hasText(title)) title else ""
            }
            // Duration text
            3 ->
            {
                val data = input as ContentData
                val duration = data.duration()
                val start = data.startTime()
                var result = ""
                // Both values must be non-zero; they are in seconds and are passed on in
                // milliseconds.
                if (duration != 0L && start != 0L)
                    result = androidx.leanback.transition.c_2.S(duration * 1000, start * 1000)
                return result
            }
            // Channel name
            4 ->
            {
                val data = input as ContentData
                var result = ""
                // Only PROGRAM content has a channel. Every other type, or a channel that is not
                // found, gives an empty string.
                if (data.type == ContentData.Type.PROGRAM)
                {
                    val channel = AppManager.bootstrap.epg().getChannel(data.program.channel_id)
                    if (StringUtils.allNotNull(channel))
                        result = "${channel!!.displayName}"
                }
                return result
            }
            // Season and episode
            5 ->
            {
                val data = input as ContentData
                return TokenTranslationMaps.formatWithContent(R.string.accessibility_metadata_format_season_x_episode_y, data)
            }
            // Original air date
            6 ->
            {
                val input = input as ContentData
                val value = ContentDataUtils.getOriginalAirDate(input)
                // Long.MIN_VALUE marks a missing air date and yields null.
                return if (value == Long.MIN_VALUE)
                {
                    null
                } else
                {
                    val airDate = Date(value * 1000)
                    // The date is formatted in GMT, so the shown day does not follow the device
                    // time zone. French shows the day first: day 7 of month 3 is 7/3 in French and
                    // 3/7 otherwise.
                    TimeUtil.formatInTimeZone(
                        if (LanguageProvider().currentLanguage() == Locale.FRENCH.language)
                            "d/M"
                        else
                            "M/d", airDate, TimeZone.getTimeZone("GMT"))
                }
            }
            else -> return ContentDataUtils.getSeasonNumber(input as ContentData)
        }
    }

}
