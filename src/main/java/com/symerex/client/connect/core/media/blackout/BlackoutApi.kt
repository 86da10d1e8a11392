package com.symerex.client.connect.core.media.blackout

import app.core.AppComponent
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.epg.EpgChannel
import hu.akarnokd.rxjava3.interop.RxJavaInterop
import io.reactivex.rxjava3.core.Single
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * The blackout service of the REST server: whether a time range of a channel is blacked out, and
 * the blackout that applies to a channel now.
 */
class BlackoutApi {

    class RangeResponse {
        @JvmField var blackout: Boolean = false
    }

    class BlackoutResponse {
        @JvmField var type: String? = null
        @JvmField var media_id: String? = null
    }

    interface Service {
        @GET("blackout/v1/channels/{channel_id}/range")
        fun checkRange(@Path("channel_id") channelId: String,
                       @Query("start_time") startTime: Long,
                       @Query("end_time") endTime: Long): rx.Single<RangeResponse>

        @GET("blackout/v1/channels/{channel_id}")
        fun getBlackout(@Path("channel_id") channelId: String): rx.Single<BlackoutResponse>
    }

    private fun service(): Service =
        (AppManager.dependencies as AppComponent).mobiRestConnector().getService(Service::class.java)

    /**
     * Emits true when the program range [startTime, endTime] (epoch seconds) of the channel is
     * blacked out.
     */
    fun checkRange(channel: EpgChannel, startTime: Long, endTime: Long): Single<Boolean> {
        val channelId = channel.channelId ?: ""
        return RxJavaInterop.toV3Single(service().checkRange(channelId, startTime, endTime))
            .map { it.blackout }
    }

    /** Whether the range of the channel is blacked out, as the recording checks name it (see [checkRange]). */
    fun checkBlackout(channel: EpgChannel, startTime: Long, endTime: Long): Single<Boolean> =
        checkRange(channel, startTime, endTime)

    /** Whether the range of the channel is blacked out, as the content checks name it (see [checkRange]). */
    fun check(channel: EpgChannel, startTime: Long, endTime: Long): Single<Boolean> =
        checkRange(channel, startTime, endTime)

    /**
     * Fetches the blackout now in force on the channel; blocks, so it is called off the main
     * thread. A failed request gives Blackout.ERROR.
     */
    fun getBlackout(channel: EpgChannel): Blackout {
        return try {
            val response = service().getBlackout(channel.channelId ?: "").toBlocking().value()
            Blackout.of(response.type, response.media_id)
        } catch (e: Exception) {
            Blackout.ERROR
        }
    }
}
