package com.symerex.client.connect.core.sequencer.tasks

import android.content.Context
import app.core.AppComponent
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.sequencer.task.SequencerTask

/**
 * Login step: sets up the program guide loader for the signed-in profile (its regions and
 * channels); the step ends when the loader is ready.
 */
class InitializeEpgDataLoader(context: Context?) : SequencerTask(context) {

    private var subscription: rx.Subscription? = null

    override fun execute() {
        val manager = (AppManager.dependencies as AppComponent).epgChannelManager()
        subscription = manager.initEpgDataLoader().subscribe({ taskComplete() }, { error -> taskError(error) })
    }
}
