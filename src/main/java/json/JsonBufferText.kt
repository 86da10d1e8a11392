package json

import okio.Buffer

/** Writes [text] to the buffer as UTF-8 (JSON text is UTF-8). */
internal fun Buffer.writeString(text: String): Buffer = writeUtf8(text)

/** Reads the whole buffer as UTF-8 text. */
internal fun Buffer.readString(): String = readUtf8()
