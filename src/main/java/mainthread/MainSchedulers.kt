package mainthread

import rx.android.schedulers.AndroidSchedulers

/**
 * The RxJava 1 schedulers of the Android main thread.
 */
object MainSchedulers {
    @JvmStatic
    fun mainThread(): UiScheduler = AndroidSchedulers.mainThread()
}
