package com.symerex.client.connect.tv.deeplink

import com.symerex.client.connect.tv.settings.profiles.delete.DeleteProfileModel

/**
 * Runs when a profile removal finished, chosen by [kind]: 1 reports [removalType] (1 when the
 * active profile was removed, 2 otherwise) to the listener of the [model].
 */
class RemoveProfileAction(
    @JvmField val model: DeleteProfileModel,
    @JvmField val removalType: Int,
    @JvmField val kind: Int
) : rx.functions.Action0 {

    override fun call() {
        when (kind) {
            1 -> model.modelListener.onDeleteResult(removalType)
            else -> throw IllegalStateException("no removal step $kind")
        }
    }
}
