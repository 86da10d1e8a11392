/*
 * Starts a vending refresh only when the forceVendingRefresh flag is on, and never holds up the
 * sequence while it runs.
 */
package com.symerex.client.connect.core.sequencer.tasks

import android.content.Context
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.vending.VendingManager
import localization.Dictionary

/**
 * Task for forcing vending API refresh that does not block continuing the task sequence.
 */
class VendingRefreshTask(vendingManager: VendingManager, dictionary: Dictionary, context: Context) : VendingTask(vendingManager, dictionary, context) {

    override fun execute() {
        vendingManager.refresh()
        // Completes right after calling refresh(), without waiting for its result.
        taskComplete()
    }

    override fun isCompleted(): Boolean {
        val state = vendingManager.state
        return !state.isEnabled || state.isAnonymous
    }

    override fun shouldSkip(): Boolean {
        return FeatureFlags.forceVendingRefresh
                .not()
    }

}
