package com.symerex.client.connect.tv.settings.parental

import com.symerex.client.connect.tv.TvNavigator
import com.symerex.client.connect.tv.menu.MenuNavigator
import parental.ui.PinChallengeFragment
import parentalcontrol.ParentalControl

/**
 * The PIN challenge the TV shows over rated content before it plays.
 */
object TVParentalControlOverlay {

    /** Which way a channel change goes through the channel list. */
    enum class ChannelChangeDirection {
        DIRECTION_UP,
        DIRECTION_DOWN
    }

    /** Told how the challenge shown now ends; null when none is shown. */
    @JvmStatic
    var listener: ParentalControl.BackPressListener? = null
        private set

    /**
     * Shows the PIN challenge for content rated [rating] through [navigator] (the TV screen host).
     * [listener] is told when the right PIN is entered ([onPinVerified]).
     */
    @JvmStatic
    fun show(rating: String?, navigator: MenuNavigator?, listener: ParentalControl.BackPressListener) {
        val host = navigator as TvNavigator
        this.listener = listener
        val challenge = PinChallengeFragment()
        challenge.contentRating = rating
        // Back leaves the challenge; the content stays locked.
        challenge.backPressListener = app.parentalcontrol.BackPressListener {
            this.listener = null
            host.goBack(true)
        }
        host.show(challenge)
    }

    /** The right PIN was entered on the challenge: the content may play. */
    @JvmStatic
    fun onPinVerified() {
        val pending = listener
        listener = null
        pending?.onSuccess()
    }
}
