/*
 * Applies a successful remote load. It rebuilds the local layers without the cache, overlays the
 * remote JSON and swaps the whole map into the manager. It then calls the callback before emitting
 * the manager on configSubject, so both see the new values.
 */
package com.symerex.client.connect.core.util.clientconfig

import android.content.Context
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.sequencer.tasks.SequenceCallback
import org.json.JSONObject

class ConfigLoadConsumer<T> constructor(private val manager: ClientConfigManager, callback: SequenceCallback?, private val context: Context): io.reactivex.rxjava3.functions.Consumer<T>
{
    private val callback: ClientConfig.InitCallback? = callback

    override fun accept(config: T)
    {
        // Any result that is not a JSONObject throws ClassCastException here.
        val json = config as JSONObject
        val map = ClientConfigManager.loadConfigMap(context, false)
        ClientConfigOverrider.overrideKeys(map, json)
        manager.values = map
        Logger2.get().info("ClientConfig", "Client Config Manager initialize completed! Total keys: ${manager.values.size}. Continuing startup sequence...")
        callback?.onCompleted()
        manager.configSubject.onNext(manager)
    }

}
