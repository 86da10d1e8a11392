package androidx.media3.exoplayer

import android.util.Pair
import content.PlayableItem
import events.EventHub
import history.RecentEntry
import java.util.concurrent.CopyOnWriteArraySet
import observers.EventObserver
import recents.RecentsRepository
import state.PlayerState

/**
 * Each mode forwards an event captured at construction. first is the dispatcher or source, and
 * second and third are the payload.
 */
class EventRunnable(
    val mode: Int,
    val first: Any?,
    val second: Any?,
    val third: Any?,
) : Runnable {

    @Suppress("UNCHECKED_CAST")
    override fun run() {
        when(mode) {
            0 -> {
                val listener = first as f1_2.a_2
                val pair = second as Pair<*, *>
                val error = third as Exception?
                listener.`this$0`.h.A0(pair.first as Int, pair.second as h2.m_2.b_2?, error)
            }
            1 -> {
                val listener = first as f1_2.a_2
                val pair = second as Pair<*, *>
                val loadData = third as h2.k_2?
                listener.`this$0`.h.b(pair.first as Int, pair.second as h2.m_2.b_2?, loadData)
            }
            2 -> {
                val dispatcher = first as androidx.media3.exoplayer.audio.b_2.a_2
                val format = second as androidx.media3.common.h_2?
                val evaluation = third as l_2?
                val listener = dispatcher.b
                // The no-argument call always precedes the call carrying format and evaluation.
                listener.D()
                listener.v(format, evaluation)
            }
            3 -> {
                val dispatcher = first as androidx.media3.exoplayer.drm.b_2.a_2
                val listener = second as androidx.media3.exoplayer.drm.b_2
                val error = third as Exception?
                listener.A0(dispatcher.a, dispatcher.b, error)
            }
            4 -> {
                val dispatcher = first as h2.q_2.a_2
                val listener = second as h2.q_2
                val loadData = third as h2.k_2?
                listener.b(dispatcher.a, dispatcher.b, loadData)
            }
            5 -> {
                val dispatcher = first as n2.j_2.a_2
                val format = second as androidx.media3.common.h_2?
                val evaluation = third as l_2?
                val listener = dispatcher.b
                // Same order as mode 2: E() first, then q(...).
                listener.E()
                listener.q(format, evaluation)
            }
            6 -> {
                val hub = first as EventHub
                val item = second as PlayableItem?
                val state = third as PlayerState?

                for (observer in hub.listeners as CopyOnWriteArraySet<EventObserver>) {
                    observer.onEvent(item, state)
                }
            }
            else -> {
                val recents = first as List<RecentEntry>
                val repository = second as RecentsRepository
                val profileId = third as String
                // Entries are added one at a time in list order under the same profile. An empty
                // list does nothing.
                for (entry in recents) {
                    repository.addRecent(profileId, entry)
                }
            }
        }
    }
}
