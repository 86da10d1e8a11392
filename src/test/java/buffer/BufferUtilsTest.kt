package buffer

import okio.Buffer
import okio.ByteString.Companion.encodeUtf8
import okio.Options
import org.junit.Assert.assertEquals
import org.junit.Test

class BufferUtilsTest {

    @Test
    fun readLineDropsTheLineTerminator() {
        val buffer = Buffer().writeUtf8("ab\r\ncd\nrest")

        assertEquals("ab", buffer.readLine(3))
        assertEquals("cd", buffer.readLine(2))
        assertEquals("rest", buffer.readUtf8())
    }

    @Test
    fun selectPrefixFindsTheOptionOrTellsATruncatedBuffer() {
        val options = Options.of("GET".encodeUtf8(), "POST".encodeUtf8())

        assertEquals(1, Buffer().writeUtf8("POST /").selectPrefix(options, false))
        assertEquals(-1, Buffer().writeUtf8("PUT /").selectPrefix(options, false))
        assertEquals(-2, Buffer().writeUtf8("PO").selectPrefix(options, true))
        assertEquals(-1, Buffer().selectPrefix(options, false))
    }
}
