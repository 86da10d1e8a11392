package com.symerex.client.connect.core.media.authorization

/**
 * A pre-playback check refused playback. The code is the failing check's error code (1 login,
 * 2 purchase, 3 location, 7 blackout, 8 still initialising, 9 network, 14 retryable, 15 out of
 * home, 19 a server message carried in errorMessage).
 */
class PlaybackException @JvmOverloads constructor(val errorCode: Int, val errorMessage: String = "") :
    Exception(if (errorMessage.isNotEmpty()) errorMessage else "Playback not allowed, error code $errorCode")
