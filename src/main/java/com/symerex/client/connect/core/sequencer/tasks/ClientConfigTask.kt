package com.symerex.client.connect.core.sequencer.tasks

import android.content.Context
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import com.symerex.client.connect.core.util.clientconfig.ClientConfig

/**
 * Startup step: loads the client config (the local files, then the remote config on top); the
 * step ends when it is loaded.
 */
class ClientConfigTask(context: Context?, val clientConfig: ClientConfig) : SequencerTask(context) {

    override fun execute() {
        clientConfig.initialize(context, object : SequenceCallback {
            override fun onCompleted() {
                taskComplete()
            }

            override fun onError(throwable: Throwable) {
                taskError(throwable)
            }
        })
    }
}
