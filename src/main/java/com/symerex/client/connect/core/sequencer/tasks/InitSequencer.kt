package com.symerex.client.connect.core.sequencer.tasks

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.AppManagerTasks
import com.symerex.client.connect.core.lifecycle.AppStartupSequence

/**
 * The startup step that builds the app's startup sequence from the application's
 * [com.symerex.client.connect.core.sequencer.task.SequencerTaskFactory]; a later step starts it,
 * and the tasks are made then.
 */
class InitSequencer : AppManagerTasks.Task() {
    override fun run() {
        val context = AppManagerTasks.Task.getContext()
        val factory = AppManager.instance.getSequencerTaskFactory()
        AppManager.appLifecycle.startupSequence = AppStartupSequence { factory.createStartupTasks(context) }
    }
}
