package com.symerex.client.auth

import app.parentalcontrol.ParentalControlsUseCasePerformer
import com.symerex.client.connect.core.log.Logger2
import io.reactivex.rxjava3.functions.Consumer

/**
 * Error handler of an authenticated request, picked by [kind] with a matching [target]. Kind 3:
 * setting the profile PIN failed; the PIN screen stops loading and shows the error. Any other
 * kind only logs the error.
 */
class ErrorCallback(val target: Any, val kind: Int) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        when (kind) {
            3 -> {
                val presenter = target as ParentalControlsUseCasePerformer
                Logger2.getInstance().error(TAG, "setting the PIN failed: {}", error.toString())
                presenter.view.hideLoading()
                presenter.view.showError(error)
            }
            else -> Logger2.getInstance().error(TAG, "request failed: {}", error.toString())
        }
    }

    companion object {
        private const val TAG = "ErrorCallback"
    }
}
