package epggrid

import android.view.View
import app.content.GuideOverlay
import com.symerex.client.connect.core.ClearFieldsDismissListener
import com.symerex.client.connect.core.log.Logger2
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import tvguide.GuideController

/**
 * Puts a new schedule into a guide [grid]. The grid waits (pending update) while the schedule
 * loads; once it is in (ClearFieldsDismissListener kind 3), [listener] resets the grid, the grid's
 * focus-up target ([focusUpView]) is put back, the schedule is shown and the grid stops waiting.
 */
class GridUpdater(@JvmField val grid: GuideOverlay, @JvmField val listener: GuideController) {

    /** Where focus goes above the grid. */
    @JvmField
    var focusUpView: View? = null

    private var request: Subscription? = null

    /** Loads [schedule] into the grid, in place of a load still running. */
    @Suppress("UNCHECKED_CAST")
    fun update(schedule: Observable<GridSchedule>) {
        request?.unsubscribe()
        grid.setPendingUpdate(true)
        request = schedule.observeOn(AndroidSchedulers.mainThread())
            .subscribe(ClearFieldsDismissListener(UpdateTask(this), 3) as Action1<GridSchedule>) { error ->
                grid.setPendingUpdate(false)
                Logger2.getInstance().error("GridUpdater", "Loading the grid schedule failed: {}", error)
            }
    }

    /** Stops a load still running. */
    fun cancel() {
        request?.unsubscribe()
        request = null
    }

    /** One update of the grid of [this$0]. */
    class UpdateTask(@JvmField val `this$0`: GridUpdater)
}
