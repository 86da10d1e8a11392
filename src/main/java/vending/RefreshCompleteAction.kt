package vending

import androidx.media3.exoplayer.z_2
import io.reactivex.rxjava3.functions.Action

/**
 * Run when a periodic refresh completed: tells the refresh callback that vending was updated.
 */
class RefreshCompleteAction(private val refreshCallback: z_2) : Action {
    override fun run() {
        refreshCallback.accept(true)
    }
}
