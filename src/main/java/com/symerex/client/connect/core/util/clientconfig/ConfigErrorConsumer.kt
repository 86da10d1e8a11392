package com.symerex.client.connect.core.util.clientconfig

import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.sequencer.tasks.SequenceCallback
import io.reactivex.rxjava3.functions.Consumer

/**
 * Reports a failed client config load to the sequence waiting on it.
 */
class ConfigErrorConsumer(private val callback: SequenceCallback?) : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        Logger2.get().error("ClientConfig", "Client Config Manager initialize failed: {}", error.toString())
        callback?.onError(error)
    }
}
