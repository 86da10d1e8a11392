package com.symerex.client.connect.core.models

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.util.ContentLookup
import hu.akarnokd.rxjava3.interop.RxJavaInterop
import io.reactivex.rxjava3.core.Single

/**
 * What a details page reads before the content can be played: the full content the reference
 * names (with its media and rights); content that cannot be looked up is used as it is.
 */
class PlaybackSession {
    fun loadDetails(contentData: ContentData): Single<Any> {
        val lookup = ContentLookup.byRef(contentData.refType, contentData.id)
            .first()
            .map { it as Any }
            .onErrorReturn { contentData }
            .toSingle()
        return RxJavaInterop.toV3Single(lookup)
    }
}
