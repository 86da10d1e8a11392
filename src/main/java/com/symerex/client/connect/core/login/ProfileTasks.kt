package com.symerex.client.connect.core.login

import android.content.Context
import com.symerex.client.connect.core.sequencer.task.BaseTask
import results.ResultSink

/**
 * Fetches the device's profiles (ProfileManager.InitAndFetchProfilesTask) and reports the end to
 * [sink]: completed once the profiles are loaded, or the error.
 */
fun runInitAndFetchProfilesTask(profileManager: ProfileManager, context: Context, deviceId: String, sink: ResultSink) {
    ProfileManager.InitAndFetchProfilesTask(profileManager, context, deviceId).apply {
        setListener(object : BaseTask.TaskListener {
            override fun onCompleted() {
                sink.onComplete()
            }

            override fun onError(ex: Throwable) {
                sink.onError(ex)
            }
        })
    }.execute()
}
