package com.symerex.client.mediaengine

/**
 * A failure of the media engine, or of building what the engine needs (a media URL, a view). The
 * error code is the engine's 32-bit code (for example 0x80010001), kept as a long.
 */
class MediaException @JvmOverloads constructor(
    message: String?,
    val errorCode: Long = 0L,
    cause: Throwable? = null
) : Exception(message, cause)
