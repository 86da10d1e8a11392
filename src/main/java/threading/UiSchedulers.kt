package threading

import rx.Scheduler
import schedulers.AppSchedulers

/** The scheduler of the user interface (RxJava 1), under the name the profile code uses; see [AppSchedulers]. */
object UiSchedulers {

    /** Runs work on the main (UI) thread. */
    @JvmStatic
    fun main(): Scheduler = AppSchedulers.main()

    /** The same as [main]. */
    @JvmStatic
    fun mainThread(): Scheduler = main()
}
