package pinscreens

import android.app.Activity
import app.core.AppComponent
import app.parentalcontrol.ParentalControlModel
import app.parentalcontrol.ParentalControlsUseCasePerformer
import app.parentalcontrol.ParentalControlsView
import callbacks.PendingAction
import com.symerex.client.connect.core.AppManager
import com.symerex.platform.identity.rest.AuthManagerServiceApi
import io.reactivex.rxjava3.disposables.Disposable

/**
 * The PIN requests of a TV PIN screen: check the PIN, save a new one. Outcomes go to [view] on the
 * main thread (see [ParentalControlsUseCasePerformer]); a save with a callback runs that callback
 * once the new PIN is saved.
 */
class PinViewModel(activity: Activity, private val view: ParentalControlsView) {

    private val useCase = ParentalControlsUseCasePerformer()

    /** The callback of the save running now, run once it has succeeded. */
    private var onSaved: Runnable? = null

    private var request: Disposable? = null

    init {
        val connector = AppManager.restConnector()
        useCase.model = ParentalControlModel(
            activity,
            connector.getCoreServices(),
            connector.getNewService<AuthManagerServiceApi>(AuthManagerServiceApi::class.java),
            (AppManager.dependencies as AppComponent).profileManager(),
            null // the settings store is not used by the PIN requests
        )
        // A saved PIN ends in showPinPrompt: the pending callback runs first, then the screen.
        useCase.view = object : ParentalControlsView by view {
            override fun showPinPrompt() {
                val callback = onSaved
                onSaved = null
                callback?.run()
                view.showPinPrompt()
            }
        }
    }

    /** Checks [pin] against the profile's PIN; success ends in refreshView and showPinChanged. */
    fun verifyPin(pin: String) {
        replace(useCase.verifyPin(pin))
    }

    /** Saves [pin] as the new PIN (a first PIN turns parental controls on); success ends in showPinPrompt. */
    fun savePin(pin: String) {
        onSaved = null
        replace(useCase.updatePin(pin))
    }

    /** Saves [pin] as the new PIN, then runs [callback]. */
    fun savePin(pin: String, callback: Runnable) {
        onSaved = callback
        replace(useCase.updatePin(pin))
    }

    /** Checks [pin], then switches parental controls off when on and on when off; [onConfirmed] runs once saved. */
    fun togglePin(pin: String, onConfirmed: PendingAction) {
        replace(useCase.togglePin(pin, onConfirmed))
    }

    /** Replaces the PIN with [pin], then runs [callback]. */
    fun changePin(pin: String, callback: Runnable) {
        savePin(pin, callback)
    }

    /** Drops the request running now, if any. */
    fun clear() {
        request?.dispose()
        request = null
        onSaved = null
    }

    private fun replace(next: Disposable) {
        request?.dispose()
        request = next
    }
}
