package bytes

import java.nio.ByteBuffer

/**
 * A block of bytes ([buffer]) that a [ReadBuffer] reads from.
 */
class Memory(@JvmField val buffer: ByteBuffer) {

    val size: Int
        get() = buffer.limit()

    /**
     * Copies bytes starting at [offset] into [destination], as many as it has room for (its
     * remaining bytes); its position moves past them.
     */
    fun copyTo(destination: ByteBuffer, offset: Int) {
        val length = destination.remaining()
        val source = buffer.duplicate()
        source.limit(offset + length)
        source.position(offset)
        destination.put(source)
    }
}
