package com.symerex.client.connect.tv.settings

import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.tv.TvController
import jh.SearchScheduler
import jh.Subscriber

/**
 * Progress is shown on subscribe and hidden on completion or error. The fragment's controller must
 * be a TvController, or each cast throws.
 */
class LogoutObserver(val fragment: SettingsFragment) : Subscriber {

    override fun onCompleted() {
        (fragment.controller as TvController).hideProgress()
    }

    override fun onError(error: Throwable) {
        (fragment.controller as TvController).hideProgress()
        Logger2.logger.log("ProfileMenuFragment", android.support.v4.media.d_2.h("Failed to logout with error", error))
    }

    override fun onSubscribe(subscription: SearchScheduler) {
        (fragment.controller as TvController).showProgress()
    }
}
