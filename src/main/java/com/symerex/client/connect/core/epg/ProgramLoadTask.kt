/*
 * Loads a channel's programs at a time as an rx Single. It returns the local database result when
 * there is one. Otherwise it asks the guide API for a span of 3600 from the time rounded by
 * TimeUtil.roundedTime with 30, and maps the reply through ProgramsResponseMapper.
 */
package com.symerex.client.connect.core.epg

import app.core.AppComponent
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.ott.OttSessionHelper
import com.symerex.client.util.TimeUtil
import java.util.concurrent.Callable

internal class ProgramLoadTask(
        private val channelManager: EpgChannelManager,
        private val channelId: String,
        private val startTime: Long,
        private val forceRefresh: Boolean
) : Callable<rx.Single<Any?>> {
    override fun call(): rx.Single<Any?> {
        // The database lookup is timed and logged only when the channel manager has debugging on.
        val debugging = channelManager.debugEnabled
        var start: Long = 0
        if (debugging) {
            start = System.currentTimeMillis()
        }
        val data = channelManager.epgDatabase.getProgramsByChannelId(channelId, startTime, forceRefresh)
        if (debugging) {
            Logger2.getInstance().info("e0", "[{}] get program data: {} from dao for channel id / time: {} / {}  : {} ms", Thread.currentThread()
                    .name, data, channelId, startTime, System.currentTimeMillis() - start)
        }
        // A non-null database result ends the task without any network request.
        data?.let {
            return rx.Single.just<Any?>(it)
        }
        val roundedTime: Long = TimeUtil.roundedTime(30, startTime)
        val token = OttSessionHelper.getToken()
        (AppManager.dependencies as AppComponent).getConfig()
        // An empty session token is sent as null rather than as an empty string.
        val request = channelManager.guideApi.getPrograms("Current Program",
                channelId, if (token.isEmpty()) null else token,
                roundedTime, 3600L)
        return request.map<Any?>(ProgramsResponseMapper(forceRefresh, startTime, channelId, roundedTime)).toSingle()
    }

}
