package com.symerex.client.connect.core.datasources

import rx.functions.Func1

/**
 * Merged mapping function; [kind] picks the mapping.
 * Kind 6: a locally stored item (content, channel or program) becomes its ContentData.
 */
class ContentMapFunc(@JvmField val kind: Int) : Func1<Any?, Any?> {
    override fun call(value: Any?): Any? = when (kind) {
        6 -> ContentDataMapper.toContentData(value)
        else -> throw IllegalStateException("ContentMapFunc kind $kind is not handled")
    }
}
