package com.symerex.client.connect.core.datasources

import com.symerex.client.rest.data.ProgramData
import rx.functions.Func1

/**
 * Merged mapping function; [kind] picks the mapping.
 * Kind 11: the program airing on a channel becomes its ContentData.
 */
class ProgramMapFunc(@JvmField val kind: Int) : Func1<Any?, Any?> {
    override fun call(value: Any?): Any? = when (kind) {
        11 -> ContentDataMapper.fromProgram(value as ProgramData?)
        else -> throw IllegalStateException("ProgramMapFunc kind $kind is not handled")
    }
}
