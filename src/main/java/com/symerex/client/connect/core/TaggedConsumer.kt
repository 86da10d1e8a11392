package com.symerex.client.connect.core

import androidx.media3.exoplayer.z_2
import com.symerex.client.connect.core.log.Logger2
import io.reactivex.rxjava3.functions.Consumer

/**
 * Error consumer for a callback; the tag tells the call sites apart.
 */
class TaggedConsumer(@JvmField val callback: z_2, @JvmField val tag: Int) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        when (tag) {
            // A periodic vending refresh failed: logged, and the callback told nothing was
            // updated.
            9 -> {
                Logger2.getInstance().warn("VendingRefresh", "Periodic refresh failed: {}", error.toString())
                callback.accept(false)
            }
            else -> Logger2.getInstance().error("TaggedConsumer", "error {} for tag {}", error.toString(), tag)
        }
    }
}
