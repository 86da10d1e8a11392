package com.symerex.client.connect.core.sequencer.tasks

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.sequencer.task.SequencerTask
import com.symerex.client.connect.core.util.VidProvider
import localization.Dictionary

/**
 * Startup step: the provider the app is set up for is read, its name is put in the dictionary
 * (key "provider_name") and the screens are asked to refresh so they show it.
 */
class ProviderTask(
    val dictionary: Dictionary,
    val broadcastManager: LocalBroadcastManager,
    context: Context?,
) : SequencerTask(context) {

    override fun execute() {
        val vid = VidProvider.getInstance().currentVid()
        val providerName = vid?.carrier ?: ""
        Logger2.getInstance().info(TAG, "provider: {}", providerName)
        if (providerName.isNotEmpty()) {
            dictionary.put("provider_name", providerName)
        }
        broadcastManager.sendBroadcast(Intent("com.symerex.mobiconnect.REFRESH_UI"))
        taskComplete()
    }

    companion object {
        private const val TAG = "ProviderTask"
    }
}
