/*
 * Ties a logout Completable to the settings screen's progress indicator: it is shown on subscribe
 * and hidden on completion or error, with errors also logged. Each callback casts playbackHost to
 * TvController and throws if it is another type.
 */
package com.symerex.client.connect.tv.settings

import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.tv.TvController
import rx.CompletableSubscriber
import rx.Subscription

class LogoutObserver(val fragment: SettingsMenuFragment) : CompletableSubscriber {

    override fun onCompleted() {
        (fragment.playbackHost as TvController).hideProgress()
    }

    override fun onError(error: Throwable) {
        (fragment.playbackHost as TvController).hideProgress()
        Logger2.logger.log("ProfileMenuFragment", "Failed to logout with error" + error)
    }

    override fun onSubscribe(subscription: Subscription) {
        (fragment.playbackHost as TvController).showProgress()
    }
}
