package com.symerex.client.connect.core.media.blackout

/**
 * One answer of the blackout service for a channel: nothing blacked out (NONE), an alternate
 * stream to play instead (MEDIA, mediaId is its media id), a slate image (IMAGE, mediaId is the
 * image URL, empty for the default image) or a slate text (TEXT). ERROR marks a failed fetch.
 * Two answers are equal when type and mediaId match, so a repeated answer is applied only once.
 */
data class Blackout(val type: Type, val mediaId: String = "") {

    enum class Type {
        NONE,
        MEDIA,
        IMAGE,
        TEXT,
        ERROR
    }

    companion object {
        @JvmField
        val ERROR = Blackout(Type.ERROR)

        /**
         * Reads the service's type name, ignoring case; an unknown or missing name is ERROR.
         */
        @JvmStatic
        fun of(typeName: String?, mediaId: String?): Blackout {
            val type = Type.values().firstOrNull { it.name.equals(typeName, ignoreCase = true) } ?: Type.ERROR
            return Blackout(type, mediaId ?: "")
        }
    }
}
