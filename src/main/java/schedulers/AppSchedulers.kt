package schedulers

import rx.Scheduler
import rx.android.schedulers.AndroidSchedulers

/**
 * The schedulers the app's screens observe their RxJava 1 streams on.
 */
object AppSchedulers {
    /** The Android main thread. */
    @JvmStatic
    fun main(): Scheduler = AndroidSchedulers.mainThread()

    /** The Android main thread (the same as [main]). */
    @JvmStatic
    fun mainThread(): Scheduler = AndroidSchedulers.mainThread()
}
