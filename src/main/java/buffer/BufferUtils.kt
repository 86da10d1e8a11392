@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package buffer

import okio.Buffer as JsonBuffer
import okio.Options
import okio.Segment

/**
 * Lowercase hex digits, so index i holds the digit for the value i, from 0 to 15.
 */
@JvmField
val HEX_DIGIT_BYTES: ByteArray =
    "0123456789abcdef".toByteArray(charset = Charsets.UTF_8)

/** Reads [byteCount] bytes as a line and consumes the line terminator that follows it. */
public fun JsonBuffer.readLine(byteCount: Long): String {
    // byteCount is the index of the '\n'. A '\r' just before it is dropped, so "ab\r\n" with
    // byteCount 3 returns "ab" and skips 2 bytes. The byteCount > 0 check keeps an empty line from
    // reading index -1.
    return if (byteCount > 0L && this[byteCount - 1L] == '\r'.code.toByte()) {
        // Read everything until '\r\n', then skip the '\r\n'.
        val line = readUtf8(byteCount - 1L)
        skip(2L)
        line
    } else {
        // Read everything until '\n', then skip the '\n'.
        val line = readUtf8(byteCount)
        skip(1L)
        line
    }
}

/**
 * Returns the index of the option in `options` that is a prefix of this buffer, or -1 if no
 * option matches. When `selectTruncated` is set, -2 is returned if the buffer ends before the
 * match can be decided.
 */
public fun JsonBuffer.selectPrefix(options: Options, selectTruncated: Boolean): Int {
    // An empty buffer decides nothing: -2 if truncation is asked for, else -1.
    val s = head ?: return if (selectTruncated) -2 else -1

    var data = s.data
    var pos = s.pos
    var limit = s.limit

    val trie = options.trie
    var segment: Segment? = s
    var triePos = 0
    var prefixIndex = -1

    navigateTrie@ while (true) {
        // Each node starts with two ints: the scan or select size, then the option index that ends
        // at this node, or -1.
        val scanOrSelect = trie[triePos++]

        val possiblePrefixIndex = trie[triePos++]
        if (possiblePrefixIndex != -1) {
            // Keep the last option that fully matched; it is returned if a later byte fails.
            prefixIndex = possiblePrefixIndex
        }

        if (segment == null) {
            // The buffer is used up, so stop with the best prefix found so far.
            break
        }

        // A negative value starts a scan over several bytes, otherwise a select on a single byte.
        val nextStep: Int
        if (scanOrSelect < 0) {
            // For a scan of scanByteCount bytes, each byte must equal the next trie entry. The
            // entry after them holds the next step.
            val scanByteCount = scanOrSelect * -1
            val trieLimit = triePos + scanByteCount
            while (true) {
                val byte = data[pos++].toInt() and 0xff
                if (byte != trie[triePos++]) return prefixIndex // No match.
                val scanComplete = (triePos == trieLimit)

                // Move on to the next segment once this one is used up.
                if (pos == limit) {
                    // Segments form a ring, so getting back to the head means the whole buffer was
                    // read.
                    segment = segment!!.next!!
                    val nextData = segment.data
                    pos = segment.pos
                    limit = segment.limit
                    data = nextData
                    if (segment === s) {
                        // The buffer ran out in mid-scan, so the answer depends on bytes that are
                        // not here yet.
                        if (!scanComplete) break@navigateTrie
                        segment = null // We were exhausted at the end of the scan.
                    }
                }

                if (scanComplete) {
                    nextStep = trie[triePos]
                    break
                }
            }
        } else {
            // Manually read the first byte of the select.
            val selectByte = data[pos++].toInt() and 0xff
            // A select lists scanOrSelect candidate bytes. The same number of next steps follows
            // them, and each step sits at the same offset as its byte.
            val selectLimit = triePos + scanOrSelect
            while (true) {
                if (triePos == selectLimit) return prefixIndex // No match.
                if (selectByte == trie[triePos]) {
                    nextStep = trie[triePos + scanOrSelect]

                    // Move on to the next segment once this one is used up.
                    if (pos == limit) {
                        segment = segment!!.next!!
                        val nextData = segment.data
                        pos = segment.pos
                        limit = segment.limit
                        data = nextData
                        if (segment === s) {
                            segment = null // We were exhausted at the end of this select.
                        }
                    }
                    break
                }
                triePos++
            }
        }

        // A value of 0 or more is an option index. A negative value is the negated trie offset of
        // the next node.
        if (nextStep >= 0) return nextStep // Found a matching option.
        triePos = -nextStep // Found another node to continue the search.
    }
    // We break out of the loop above when we've exhausted the buffer without exhausting the trie.
    return if (selectTruncated) -2 else prefixIndex
}
