package bytes

import java.io.EOFException

/**
 * A buffer over [memory]: bytes from [readPosition] up to [writePosition] are written and not yet
 * read.
 */
class ReadBuffer(@JvmField val memory: Memory) {

    var readPosition: Int = 0
        private set

    var writePosition: Int = 0
        private set

    /** The bytes that can be read. */
    val readRemaining: Int
        get() = writePosition - readPosition

    /** Marks [count] more bytes of the memory as written. */
    fun commitWritten(count: Int) {
        require(count >= 0 && writePosition + count <= memory.size) { "Can't commit $count bytes" }
        writePosition += count
    }

    /** Skips exactly [count] readable bytes; fails when fewer are left. */
    fun discardExact(count: Int) {
        require(count >= 0) { "count shouldn't be negative: $count" }
        if (count > readRemaining) {
            throw EOFException("Unable to discard $count bytes: only $readRemaining available for reading")
        }
        readPosition += count
    }
}
