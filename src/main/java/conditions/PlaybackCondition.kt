package conditions

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.core.Single

/**
 * What a playback check tests (signed in, in the home area, entitled...). When the test fails the
 * condition may offer a step that can clear it (a sign-in, a location refresh), after which it is
 * tested again.
 */
interface PlaybackCondition {
    /** Whether a failed test may be cleared by [retry]. */
    fun isRetryable(): Boolean

    /** The step that may clear the condition. */
    fun retry(): RetryStep

    /** The error code a failed test reports. */
    fun failure(): Int

    /** Tests the condition again: true when playback may go on. */
    fun recheck(): Single<Boolean>

    /** A retry step; [then] runs the next step once it is done. */
    class RetryStep(private val step: Completable) {
        fun then(next: CompletableSource): Completable = step.andThen(next)
    }
}
