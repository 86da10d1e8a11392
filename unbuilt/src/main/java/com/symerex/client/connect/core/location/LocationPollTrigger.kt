package com.symerex.client.connect.core.location

import com.symerex.client.connect.core.log.Logger2

object LocationPollTrigger : (Long) -> Unit {
    override fun invoke(aLong: Long) {
        Logger2.getInstance().debug(LocationDetectionManager.TAG, "Location poll task Triggered!")
        LocationDetectionManager.triggerSilentLocationDetection()
    }
}
