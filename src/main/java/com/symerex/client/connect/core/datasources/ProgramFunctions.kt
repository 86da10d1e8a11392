package com.symerex.client.connect.core.datasources

import com.symerex.client.rest.data.ProgramResponse

/**
 * Functions over program responses, picked by kind. Kind 7 takes the program a by-id request
 * asked for; a response without it is an error.
 */
class ProgramFunctions(@JvmField val kind: Int) : rx.functions.Func1<Any?, Any?> {
    override fun call(value: Any?): Any? {
        return when (kind) {
            7 -> {
                val programs = (value as ProgramResponse?)?.programs
                if (programs.isNullOrEmpty()) {
                    throw NoSuchElementException("program not found")
                }
                programs[0]
            }
            else -> throw IllegalArgumentException("ProgramFunctions: unknown kind $kind")
        }
    }
}
