package com.symerex.client.connect.tv.android

import android.content.ContentValues
import android.content.Context
import android.media.tv.TvContract
import androidx.media3.exoplayer.b0_2
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.PlaybackTask
import com.symerex.client.connect.core.log.Logger2
import rx.Completable
import rx.Subscription
import rx.schedulers.Schedulers

/**
 * Keeps the Android TV "Watch Next" row in step with the user's recents: the row is published
 * through the TV provider (its programs deleted, PlaybackTask kind 12, then one per recent item
 * inserted); a failed sync is logged (b0_2 kind 9).
 */
object WatchNextController {
    private const val TAG = "WatchNextController"

    /** Publishes [recents] (newest first) as the Watch Next row. */
    @JvmStatic
    fun sync(context: Context, recents: List<ContentData>): Subscription {
        val resolver = context.applicationContext.contentResolver
        return Completable.fromAction { resolver.delete(TvContract.WatchNextPrograms.CONTENT_URI, null, null) }
            .doOnCompleted(PlaybackTask(this, 12))
            .andThen(Completable.fromAction {
                recents.forEachIndexed { index, content ->
                    resolver.insert(TvContract.WatchNextPrograms.CONTENT_URI, toProgram(content, index))
                }
            })
            .subscribeOn(Schedulers.io())
            .subscribe({ log("Watch next row synced with ${recents.size} recents.") }, b0_2(this, 9))
    }

    /** The Watch Next program of a recent item; the newer the item, the later its engagement time. */
    private fun toProgram(content: ContentData, index: Int): ContentValues {
        val values = ContentValues()
        values.put(TvContract.WatchNextPrograms.COLUMN_TITLE, content.getTitle())
        values.put(TvContract.WatchNextPrograms.COLUMN_INTERNAL_PROVIDER_ID, content.id)
        values.put(TvContract.WatchNextPrograms.COLUMN_TYPE, when (content.type) {
            ContentData.Type.CHANNEL -> TvContract.WatchNextPrograms.TYPE_CHANNEL
            ContentData.Type.VOD -> TvContract.WatchNextPrograms.TYPE_MOVIE
            else -> TvContract.WatchNextPrograms.TYPE_TV_EPISODE
        })
        values.put(TvContract.WatchNextPrograms.COLUMN_WATCH_NEXT_TYPE, TvContract.WatchNextPrograms.WATCH_NEXT_TYPE_CONTINUE)
        values.put(TvContract.WatchNextPrograms.COLUMN_LAST_ENGAGEMENT_TIME_UTC_MILLIS, System.currentTimeMillis() - index)
        return values
    }

    @JvmStatic
    fun log(message: String) {
        Logger2.getInstance().debug(TAG, message)
    }

    /** A failed sync of the row with the recents. */
    @JvmStatic
    fun logSyncError(message: String, error: Throwable?) {
        Logger2.getInstance().error(TAG, "$message: {}", error.toString())
    }
}
