package schedulers

import rx.Scheduler

/** The schedulers of the user interface, under the name the card and profile screens use; see [AppSchedulers]. */
object UiSchedulers {

    /** Runs work on the main (UI) thread. */
    @JvmStatic
    fun mainThread(): Scheduler = AppSchedulers.mainThread()
}
