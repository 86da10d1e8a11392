package app.serialization

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class NullableSerializersTest {

    @Test
    fun wrapsOnlySerializersThatRefuseNull() {
        @Suppress("UNCHECKED_CAST")
        val nullable = NullableSerializers.asNullable(String.serializer() as KSerializer<String?>)

        assertEquals("null", Json.encodeToString(nullable, null))
        assertEquals("\"a\"", Json.encodeToString(nullable, "a"))
        assertSame(nullable, NullableSerializers.asNullable(nullable))
    }
}
