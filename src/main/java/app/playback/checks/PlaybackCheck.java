package app.playback.checks;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableSource;
import io.reactivex.rxjava3.core.Observable;

import app.launch.StepFunction;

/**
 * A gate checked before playback. Each check returns a fixed priority (1, 3, 9, 13 or 15) and says
 * whether it is required.
 */
public interface PlaybackCheck {

    int getPriority();

    Observable<Boolean> check();

    Observable<Boolean> checkStrict();

    boolean isRequired();

    /**
     * The error code a failed check reports: its priority (1 login, 3 location, 9 network, 13
     * vending, 15 out of home).
     */
    default int getError() {
        return getPriority();
    }

    /** Whether a failed check may be retried once its condition offers a retry; allowed unless a check says not. */
    default boolean getRetryAllowed() {
        return true;
    }

    /**
     * Runs the check once, the strict variant for a required check, and completes when playback
     * is allowed; otherwise fails with a PlaybackException carrying getError().
     */
    default Completable execute() {
        return (isRequired() ? checkStrict() : check())
                .take(1)
                .flatMapCompletable(allowed -> (CompletableSource) new StepFunction(this, 0).apply(allowed));
    }
}
