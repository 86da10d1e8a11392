package rxschedulers;

import io.reactivex.rxjava3.internal.schedulers.a_2;
import io.reactivex.rxjava3.internal.schedulers.d_2;
import io.reactivex.rxjava3.internal.schedulers.e_2;
import io.reactivex.rxjava3.internal.schedulers.h_2;
import io.reactivex.rxjava3.internal.schedulers.i_2;
import io.reactivex.rxjava3.internal.util.ExceptionHelper;

import java.util.Objects;

/**
 * The four shared RxJava schedulers, each created once when this class initializes.
 */
public final class RxSchedulers {
    public static final h_2 single;
    public static final a_2 computation;
    public static final d_2 io;
    public static final e_2 newThread;

    static {
        h_2 singleScheduler;
        try {
            singleScheduler = SingleSchedulerHolder.INSTANCE;
            // A null scheduler fails here, and any failure is rethrown from the static
            // initializer, so the class cannot load and every later use fails too.
            Objects.requireNonNull(singleScheduler, "Scheduler Supplier result can't be null");
        } catch (Throwable e) {
            throw ExceptionHelper.c(e);
        }
        single = singleScheduler;
        a_2 computationScheduler;
        try {
            computationScheduler = ComputationSchedulerHolder.INSTANCE;
            Objects.requireNonNull(computationScheduler, "Scheduler Supplier result can't be null");
        } catch (Throwable e) {
            throw ExceptionHelper.c(e);
        }
        computation = computationScheduler;
        d_2 ioScheduler;
        try {
            ioScheduler = IoSchedulerHolder.INSTANCE;
            Objects.requireNonNull(ioScheduler, "Scheduler Supplier result can't be null");
        } catch (Throwable e) {
            throw ExceptionHelper.c(e);
        }
        io = ioScheduler;
        int ignored = i_2.c;
        e_2 newThreadScheduler;
        try {
            newThreadScheduler = NewThreadSchedulerHolder.INSTANCE;
            Objects.requireNonNull(newThreadScheduler, "Scheduler Supplier result can't be null");
        } catch (Throwable e) {
            throw ExceptionHelper.c(e);
        }
        newThread = newThreadScheduler;
    }

    /**
     * Each holder builds its scheduler when first touched; the static block touches all four, so
     * all exist as soon as this class loads.
     */
    public static final class NewThreadSchedulerHolder {
        public static final e_2 INSTANCE = new e_2();
    }

    public static final class IoSchedulerHolder {
        public static final d_2 INSTANCE = new d_2();
    }

    public static final class ComputationSchedulerHolder {
        public static final a_2 INSTANCE = new a_2();
    }

    public static final class SingleSchedulerHolder {
        public static final h_2 INSTANCE = new h_2();
    }
}
