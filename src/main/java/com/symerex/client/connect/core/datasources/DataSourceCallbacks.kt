package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.epg.ChannelViewport
import com.symerex.client.connect.core.epg.EpgDiffLoader
import com.symerex.client.connect.core.log.Logger2

/**
 * Callbacks of a data source's update stream, picked by kind. Kind 1 passes a guide viewport on
 * to the loader the diff loader decorates; kind 2 logs an error of that stream.
 */
class DataSourceCallbacks(@JvmField val target: Any?, @JvmField val kind: Int) : rx.functions.Action1<Any?> {
    override fun call(value: Any?) {
        when (kind) {
            1 -> (target as EpgDiffLoader).delegate.onGuideUpdated(value as ChannelViewport)
            2 -> Logger2.getInstance().error("EPG", "Guide update failed: {}", value as Throwable)
            else -> throw IllegalArgumentException("DataSourceCallbacks: unknown kind $kind")
        }
    }
}
