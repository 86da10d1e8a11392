package com.symerex.client.connect.tv

import com.symerex.client.connect.tv.menu.BaseMenuFragment
import io.reactivex.rxjava3.internal.observers.LambdaObserver

/**
 * Brings the TV screens up to date after the login status changed (a sign-in, a sign-out or
 * another profile): it shows loading on [uiFragment], subscribes again to the data updates
 * (EpgSubscribeAction), whose first update ends the loading, and reselects the menu that was
 * shown. It navigates as the TV screen it wraps.
 */
class LoginStatusChangeController(
    /** The TV screen the sequence runs on; it is a ChannelItem too. */
    @JvmField val uiFragment: TvNavigator
) : TvNavigator by uiFragment {

    /** The subscription to the data updates; replaced by each run of the sequence. */
    @JvmField
    var refreshObserver: LambdaObserver<Any?>? = null

    /** True from the login status change until the screens are subscribed again. */
    @JvmField
    var uiSequenceRunning: Boolean = false

    /** Runs the sequence after a login status change; [menu], when given, is shown again after it. */
    fun onLoginStatusChanged(menu: BaseMenuFragment?) {
        uiSequenceRunning = true
        setLoading(true)
        EpgSubscribeAction(this, menu).invoke()
    }
}
