package com.symerex.client.connect.core.datasources

import playback.MediaSource
import rx.functions.Func1

/**
 * Kind 11: once playback is authorised, the chain goes on with the media source that is to be
 * played.
 */
class SourceParamsFunction(@JvmField val source: MediaSource, @JvmField val kind: Int) : Func1<Any?, MediaSource> {
    override fun call(authorized: Any?): MediaSource = source
}
