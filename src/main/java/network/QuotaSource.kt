package network

import rx.Observable
import rx.subjects.BehaviorSubject

/**
 * The user's recording quota as the servers last reported it in their response headers.
 */
class QuotaSource {
    data class Quota(val used: Long, val total: Long)

    private val subject: BehaviorSubject<Quota> = BehaviorSubject.create()

    /** The quota updates, starting with the last one known. */
    val quota: Observable<Quota>
        get() = subject.asObservable()

    val current: Quota?
        get() = subject.value

    fun update(used: Long, total: Long) {
        val quota = Quota(used, total)
        if (subject.value != quota) subject.onNext(quota)
    }
}
