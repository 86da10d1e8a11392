package com.symerex.client.connect.core.sequencer.tasks

import android.content.Context
import app.personalization.PrefsModelProxy
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.sequencer.task.SequencerTask

/**
 * Login step: switches the personalization (recently watched) store to the model of the signed-in
 * user.
 */
class PrefsModelTask(val prefsModelProxy: PrefsModelProxy, context: Context?) : SequencerTask(context) {

    override fun execute() {
        val selected = prefsModelProxy.selectModel(context)
        Logger2.getInstance().info("PrefsModelProxy", "personalization model selected: {}", selected)
        taskComplete()
    }
}
