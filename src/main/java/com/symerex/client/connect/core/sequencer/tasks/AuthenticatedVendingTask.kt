/*
 * Moves vending from anonymous to signed-in mode for the active profile, then runs the base
 * vending work and starts a periodic refresh of purchases. The refresher is kept in the companion
 * object, so every instance shares it and each run replaces it.
 */
package com.symerex.client.connect.core.sequencer.tasks

import android.content.Context
import com.symerex.client.auth.AuthController
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.vending.VendingManager
import com.symerex.client.vending.VendingState
import localization.Dictionary
import purchase.AuthenticatedPurchaseSource
import androidx.media3.exoplayer.z_2
import vending.VendingRefresher

/**
 * Task for querying the authenticated vending API.
 */
class AuthenticatedVendingTask(
    val enabled: Boolean,
    val authController: AuthController,
    val profileManager: ProfileManager,
    vendingMan: VendingManager,
    dictionary: Dictionary,
    context: Context
) : VendingTask(vendingMan, dictionary, context) {

    override fun execute() {
        val activeProfileId = profileManager.activeProfileId
        // Switch vending to the authenticated state for the active profile
        VendingManager.logger.info("Switching to Authenticated")
        val state = vendingManager.state
        // Only a change from anonymous flags the state for refresh; a run that finds it already
        // signed in leaves refreshState as it was.
        if (state.isAnonymous) {
            state.refreshState = VendingState.RefreshState.NEEDS_REFRESH
        }
        state.isAnonymous = false
        vendingManager.purchaseSource.delegate = AuthenticatedPurchaseSource(
            vendingManager.context, vendingManager.coreAPI, activeProfileId, authController)
        super.execute()
        // While signed in, the purchases are read again on their period.
        refresher?.subscription?.dispose()
        refresher = VendingRefresher(vendingManager.repository).also { it.start(z_2(this, 18)) }
    }

    override fun isCompleted(): Boolean {
        // Completion is read from the state rather than tracked here, so it reports true as soon
        // as isAnonymous is false.
        return !vendingManager.state.isAnonymous
    }

    override fun shouldSkip(): Boolean {
        return !enabled
    }

    override fun handleError(context: Context, e: Throwable) {
        super.handleError(context, e)
        vendingManager.refresh()
    }

    companion object {
        /** The one periodic refresh of the signed-in user's purchases. */
        var refresher: VendingRefresher? = null
    }
}
