/*
 * Logs a warning, under LocationDetectionManager's tag, when updating the DMA after a location
 * update fails.
 */
package com.symerex.client.connect.core.location

import com.symerex.client.connect.core.log.Logger2

internal object DmaUpdateErrorHandler : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        Logger2.getInstance().warn(LocationDetectionManager.TAG, "Failed to update dma on location update: $e")
    }
}
