package com.symerex.client.connect.core.datasources

/**
 * Encapsulates an original [D] request and a fallback request of the same type.
 */
data class FallbackCompositeRequest<D>(
    /**
     * Original request object.
     */
    val originalRequest: D,
    /**
     * Fallback request object.
     */
    @JvmField
    val fallbackRequest: D
)
