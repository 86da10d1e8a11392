package schedulers

import rx.Scheduler

/** The scheduler of the main (UI) thread, for RxJava 3 ([mainThread]) and RxJava 1 ([get]). */
object SchedulerProvider {
    @JvmStatic
    fun mainThread(): io.reactivex.rxjava3.core.Scheduler =
        io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()

    /** The RxJava 3 scheduler that screen updates are delivered on: the main thread. */
    @JvmStatic
    fun defaultScheduler(): io.reactivex.rxjava3.core.Scheduler = mainThread()

    /** The RxJava 1 scheduler of the main thread. */
    @JvmStatic
    fun get(): Scheduler = rx.android.schedulers.AndroidSchedulers.mainThread()
}
