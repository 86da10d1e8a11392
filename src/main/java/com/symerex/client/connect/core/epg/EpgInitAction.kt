package com.symerex.client.connect.core.epg

/**
 * Runs when the first channel refresh of the loader completes: the batches are checked and
 * loading starts. With no batches built yet they are built now.
 */
class EpgInitAction(@JvmField val manager: EpgChannelManager) : rx.functions.Action0 {
    override fun call() {
        manager.validateBatches(EpgRegistry.getInstance().regionBatches.isEmpty())
    }
}
