package com.symerex.client.connect.core.notification

import com.symerex.client.connect.core.util.AppPreferences
import rx.Observable
import rx.subjects.BehaviorSubject

/**
 * The notices the app has for the user (like a recording quota running out), and which of them the
 * user has not seen yet; the seen ones are remembered in the app's settings. Screens follow
 * [notificationStateObservable] to show a badge.
 */
class NotificationHelper(val preferences: AppPreferences) {

    /** The active notices, and how many of them are unseen. */
    data class NotificationState(val notifications: List<String>, val unseenCount: Int)

    private val active = LinkedHashSet<String>()
    private val subject: BehaviorSubject<NotificationState> = BehaviorSubject.create(currentState())

    val notificationStateObservable: Observable<NotificationState>
        get() = subject.asObservable()

    /** Adds a notice (by its id). */
    @Synchronized
    fun post(id: String) {
        if (active.add(id)) publish()
    }

    /** Takes a notice away. */
    @Synchronized
    fun clear(id: String) {
        if (active.remove(id)) publish()
    }

    /** Marks every active notice seen. */
    @Synchronized
    fun markSeen() {
        val seen = HashSet(seenIds())
        seen.addAll(active)
        preferences.editor.putStringSet(KEY_SEEN, seen).apply()
        publish()
    }

    private fun seenIds(): Set<String> = preferences.preferences.getStringSet(KEY_SEEN, emptySet()) ?: emptySet()

    private fun currentState(): NotificationState {
        val seen = seenIds()
        return NotificationState(active.toList(), active.count { it !in seen })
    }

    private fun publish() = subject.onNext(currentState())

    companion object {
        const val KEY_SEEN = "seen_notifications"
    }
}
