package mainthread

/** The RxJava 1 scheduler of the Android main thread. */
typealias UiScheduler = rx.Scheduler
