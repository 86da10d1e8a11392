package mainthread

import rx.Scheduler
import rx.android.schedulers.AndroidSchedulers

/** The RxJava 1 scheduler of the Android main thread, that screens observe their results on. */
object MainThreadScheduler {
    @JvmStatic
    fun get(): Scheduler = AndroidSchedulers.mainThread()
}
