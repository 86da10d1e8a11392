package workers

import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers

/** The RxJava 3 schedulers background work runs on. */
object WorkerSchedulers {
    @JvmField
    val io: Scheduler = Schedulers.io()
}
