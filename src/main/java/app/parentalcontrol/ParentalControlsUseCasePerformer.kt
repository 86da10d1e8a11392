package app.parentalcontrol

import app.vending.LazyTaskSupplier
import callbacks.PendingAction
import com.symerex.client.connect.core.log.Logger2
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Supplier
import io.reactivex.rxjava3.schedulers.Schedulers
import retrofit2.HttpException

/**
 * Runs the parental PIN requests of a screen: each request shows the loading state, runs off the
 * main thread and reports its outcome to [view] on the main thread. A PIN the service refuses is
 * reported as incorrect; any other failure as an error.
 */
class ParentalControlsUseCasePerformer {
    lateinit var model: ParentalControlModel
    lateinit var view: ParentalControlsView

    /** Checks the PIN; on success the view refreshes and may go on to choose a new PIN. */
    fun verifyPin(pin: String?): Disposable = run(checkPin(pin)) {
        view.refreshView()
        view.showPinChanged()
    }

    /** Saves [pin] as the new PIN (a first PIN turns parental controls on). */
    fun updatePin(pin: String?): Disposable = run(
        if (pin.isNullOrEmpty()) Completable.error(IllegalArgumentException("Empty PIN")) else model.updatePin(pin)
    ) {
        view.showPinPrompt()
    }

    /**
     * Checks the PIN, then switches parental controls off when they are on and on when they are
     * off (LazyTaskSupplier kind 3); [onConfirmed] runs once the switch is saved.
     */
    fun togglePin(pin: String?, onConfirmed: PendingAction): Disposable = run(
        checkPin(pin).andThen(Completable.defer(LazyTaskSupplier(model, 3) as Supplier<CompletableSource>))
    ) {
        view.refreshView()
        onConfirmed.run()
    }

    private fun checkPin(pin: String?): Completable =
        if (pin.isNullOrEmpty()) Completable.error(PinRefused()) else model.validatePin(pin).ignoreElement()

    private fun run(request: Completable, onDone: () -> Unit): Disposable {
        view.showLoading()
        return request
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                view.hideLoading()
                onDone()
            }, { error ->
                view.hideLoading()
                Logger2.getInstance().error(TAG, "Parental control request failed: {}", error)
                if (isPinRefused(error)) view.showPinIncorrect() else view.showError(error)
            })
    }

    private fun isPinRefused(error: Throwable): Boolean =
        error is PinRefused || (error is HttpException && error.code() in REFUSED_CODES)

    /** A PIN that cannot be right (none entered). */
    class PinRefused : IllegalArgumentException("PIN refused")

    companion object {
        const val TAG = "ParentalControls"
        private val REFUSED_CODES = setOf(400, 403, 422)
    }
}
