package com.symerex.client.connect.core.media.blackout

import com.symerex.client.connect.core.AppManager
import com.symerex.client.rest.data.ProgramData
import io.reactivex.rxjava3.core.Single

/**
 * Asks the blackout service whether a time window of a program's channel is blacked out.
 */
class BlackoutChecker(private val blackoutApi: BlackoutApi = BlackoutApi()) {

    /**
     * Emits true when [startTime, endTime] (epoch seconds) on the program's channel is blacked
     * out; a program whose channel is unknown is never blacked out.
     */
    fun check(program: ProgramData?, startTime: Long, endTime: Long): Single<Boolean> {
        val channelId = program?.channel_id ?: return Single.just(false)
        val channel = AppManager.bootstrap?.getEpgService()?.getChannel(channelId) ?: return Single.just(false)
        return blackoutApi.checkRange(channel, startTime, endTime)
    }
}
