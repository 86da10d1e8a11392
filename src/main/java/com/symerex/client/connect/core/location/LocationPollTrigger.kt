/*
 * Handles each location poll tick by logging it and starting a silent detection, ignoring the tick
 * value.
 */
package com.symerex.client.connect.core.location

import com.symerex.client.connect.core.log.Logger2

object LocationPollTrigger : (Any?) -> Unit {
    override fun invoke(aLong: Any?) {
        Logger2.getInstance().debug(LocationDetectionManager.TAG, "Location poll task Triggered!")
        LocationDetectionManager.triggerSilentLocationDetection()
    }
}
