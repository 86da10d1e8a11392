/*
 * Holds process-wide single, computation, io and new-thread schedulers, each built once by a
 * holder class and copied into a public static field when this class initializes. The Android main
 * thread and the io scheduler are also exposed through accessor methods.
 */
package rxschedulers;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.internal.schedulers.ComputationScheduler;
import io.reactivex.rxjava3.internal.schedulers.IoScheduler;
import io.reactivex.rxjava3.internal.schedulers.NewThreadScheduler;
import io.reactivex.rxjava3.internal.schedulers.SingleScheduler;
import io.reactivex.rxjava3.internal.schedulers.TrampolineScheduler;
import io.reactivex.rxjava3.internal.util.ExceptionHelper;

import java.util.Objects;

public final class RxSchedulers {
    /**
     * Filled once by the static block below; being final, none of these fields is ever replaced.
     */
    public static final SingleScheduler single;
    public static final ComputationScheduler computation;
    public static final IoScheduler io;
    public static final NewThreadScheduler newThread;

    static {
        // Each scheduler is read the same guarded way: a null, or a throw from the holder's
        // initialization, goes through ExceptionHelper.wrapOrThrow, which keeps Errors and
        // RuntimeExceptions as they are and wraps checked exceptions, so RxSchedulers itself then
        // fails to initialize.
        SingleScheduler singleScheduler;
        try {
            singleScheduler = SingleSchedulerHolder.INSTANCE;
            Objects.requireNonNull(singleScheduler, "Scheduler Supplier result can't be null");
        } catch (Throwable e) {
            throw ExceptionHelper.wrapOrThrow(e);
        }
        single = singleScheduler;
        ComputationScheduler computationScheduler;
        try {
            computationScheduler = ComputationSchedulerHolder.INSTANCE;
            Objects.requireNonNull(computationScheduler, "Scheduler Supplier result can't be null");
        } catch (Throwable e) {
            throw ExceptionHelper.wrapOrThrow(e);
        }
        computation = computationScheduler;
        IoScheduler ioScheduler;
        try {
            ioScheduler = IoSchedulerHolder.INSTANCE;
            Objects.requireNonNull(ioScheduler, "Scheduler Supplier result can't be null");
        } catch (Throwable e) {
            throw ExceptionHelper.wrapOrThrow(e);
        }
        io = ioScheduler;
        TrampolineScheduler ignored = TrampolineScheduler.instance();
        NewThreadScheduler newThreadScheduler;
        try {
            newThreadScheduler = NewThreadSchedulerHolder.INSTANCE;
            Objects.requireNonNull(newThreadScheduler, "Scheduler Supplier result can't be null");
        } catch (Throwable e) {
            throw ExceptionHelper.wrapOrThrow(e);
        }
        newThread = newThreadScheduler;
    }

    /** The Android main thread. */
    public static Scheduler mainThread() {
        return AndroidSchedulers.mainThread();
    }

    /** The I/O scheduler, for blocking work such as network and disk access. */
    public static Scheduler io() {
        return io;
    }

    /**
     * Each holder creates its scheduler during its own class initialization, which the static
     * block triggers in the order single, computation, io, new thread; the JVM runs each of those
     * initializations only once.
     */
    public static final class NewThreadSchedulerHolder {
        public static final NewThreadScheduler INSTANCE = new NewThreadScheduler();
    }

    public static final class IoSchedulerHolder {
        public static final IoScheduler INSTANCE = new IoScheduler();
    }

    public static final class ComputationSchedulerHolder {
        public static final ComputationScheduler INSTANCE = new ComputationScheduler();
    }

    public static final class SingleSchedulerHolder {
        public static final SingleScheduler INSTANCE = new SingleScheduler();
    }
}
