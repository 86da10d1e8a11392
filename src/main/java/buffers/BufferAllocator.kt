/*
 * Declares allocation of a ByteBuffer by capacity and writing of a given buffer.
 */
package buffers

import java.nio.ByteBuffer

interface BufferAllocator {
    fun write(buffer: ByteBuffer)
    fun allocate(capacity:Int): ByteBuffer
}
