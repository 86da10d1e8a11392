package app.serialization

import kotlinx.serialization.c_2
import kotlinx.serialization.internal.c1_2

/**
 * Utility helpers for producing nullable serializers.
 */
object NullableSerializers {
    /**
     * Return a serializer that also handles null values for the given inner serializer.
     * If the inner serializer's descriptor is already nullable the same instance is returned.
     */
    fun <T> asNullable(inner: c_2<T>): c_2<T> {
        // An inner serializer that passes the check is returned as is, never wrapped twice.
        return if (inner.a().c()) inner else c1_2(inner)
    }
}
