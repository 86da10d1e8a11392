package com.symerex.client.auth

/**
 * Converts the identity service's error body to the platform's core error body.
 */
object ErrorWrapperConverter {
    @JvmStatic
    fun toCoreErrorWrapper(error: com.symerex.platform.identity.dto.ErrorWrapper): com.symerex.platform.core.dto.ErrorWrapper {
        return com.symerex.platform.core.dto.ErrorWrapper(error.code, error.message)
    }
}
