package schedulers

import rx.Scheduler
import rx.android.schedulers.AndroidSchedulers

/** The RxJava 1 scheduler of the Android main thread, that screens observe their results on. */
object MainThreadSchedulers {
    @JvmStatic
    fun mainThread(): Scheduler = AndroidSchedulers.mainThread()
}
