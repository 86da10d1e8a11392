package androidx.media3.exoplayer

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.Logger2
import io.reactivex.rxjava3.core.Maybe
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.functions.Predicate

/**
 * Shrinker-made callback class used by the app (not part of media3's API); [kind] picks what each
 * method does.
 * Kind 0: an error is tolerated (the predicate holds, the fallback is empty).
 * Kind 1: a loaded value becomes a Single; a failed load of the latest episode is logged.
 * Kind 2: merged episodes and recordings become one list, each program once.
 * Kind 3: a preview playback that could not start is logged.
 * Kinds 8 and 9 (RxJava 1): a playback start (initial channel, chosen content) that failed is logged.
 */
class h0_2(@JvmField val kind: Int) : Function<Any?, Any?>, Predicate<Any?>, Consumer<Any?>, rx.functions.Action1<Any?> {

    override fun apply(value: Any?): Any? = when (kind) {
        0 -> Maybe.empty<Any>()
        1 -> if (value is SingleSource<*>) value else Single.just(value!!)
        2 -> {
            // The first entry of a program wins, so scheduled episodes come before recordings of
            // the same program.
            val seen = HashSet<String>()
            val merged = ArrayList<ContentData>()
            for (item in value as List<*>) {
                val data = item as ContentData
                val key = data.recording?.program_id ?: data.programId ?: data.id
                if (key == null || seen.add(key)) {
                    merged.add(data)
                }
            }
            merged
        }
        // A failed refresh before posting recents counts as an empty list, so the post goes on.
        6 -> emptyList<Any>()
        else -> throw IllegalArgumentException("Unknown function kind $kind")
    }

    override fun test(value: Any?): Boolean = when (kind) {
        0 -> true
        else -> throw IllegalArgumentException("Unknown predicate kind $kind")
    }

    override fun accept(value: Any?) {
        when (kind) {
            1 -> Logger2.getInstance().error("r", "Error while loading latest available episode: $value")
            3 -> Logger2.getInstance().error("PreviewPlaybackFunc", "preview playback not started: {}", value)
            else -> throw IllegalArgumentException("Unknown consumer kind $kind")
        }
    }

    override fun call(value: Any?) {
        when (kind) {
            8 -> Logger2.getInstance().error("PlaybackHelper", "initial channel playback failed: {}", value)
            9 -> Logger2.getInstance().error("PlaybackHelper", "playback of the selected content failed: {}", value)
            else -> throw IllegalArgumentException("Unknown action kind $kind")
        }
    }
}
