package checks

import com.symerex.client.connect.core.media.authorization.PlaybackException
import conditions.PlaybackCondition
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableObserver
import io.reactivex.rxjava3.core.CompletableSource

/**
 * What follows a retry of a [PlaybackCondition], chosen by [kind].
 * Kind 0: the condition is tested again; it completes when playback may go on and otherwise fails
 * with the condition's error code.
 */
class RetryAction(@JvmField val condition: PlaybackCondition, @JvmField val kind: Int) : CompletableSource {
    override fun subscribe(observer: CompletableObserver) {
        when (kind) {
            0 -> condition.recheck()
                .flatMapCompletable { passed ->
                    if (passed) Completable.complete() else Completable.error(PlaybackException(condition.failure()))
                }
                .subscribe(observer)
            else -> throw IllegalStateException("RetryAction kind $kind is not handled")
        }
    }
}
