package com.symerex.client.connect.core.sequencer.tasks

import android.content.Context
import com.symerex.client.connect.core.location.LocationDetectionManager
import com.symerex.client.connect.core.location.LocationInfo
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.sequencer.task.SequencerTask

/**
 * Login step: finds the market (DMA) the device is in, which decides the local channels, and
 * starts the timer that checks it again now and then. A market that cannot be found does not stop
 * the login; the channels then stay the account's default ones.
 */
class DmaTask(context: Context?, val locationInfo: LocationInfo) : SequencerTask(context) {

    private var subscription: rx.Subscription? = null

    override fun execute() {
        subscription = locationInfo.dmaProvider.fetchDma(null).subscribe(
            { location -> Logger2.getInstance().info(TAG, "market: {}", location) },
            { error ->
                Logger2.getInstance().warn(TAG, "market not found: {}", error.toString())
                LocationDetectionManager.startLocationRefreshTimer()
                taskComplete()
            },
            {
                LocationDetectionManager.startLocationRefreshTimer()
                taskComplete()
            },
        )
    }

    companion object {
        private const val TAG = "DmaTask"
    }
}
