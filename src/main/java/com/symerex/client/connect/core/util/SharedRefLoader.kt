package com.symerex.client.connect.core.util

import com.symerex.client.connect.core.datasources.ContentData
import rx.Single

/** Loads a shared reference (or any content kind) by id; see [ContentRepository.fetchContent]. */
object SharedRefLoader {
    @JvmStatic
    fun load(regions: String?, id: String?, type: String): Single<ContentData> =
        ContentRepository.fetchContent(regions, id, type)
}
