package app.serialization

import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.nullable

/**
 * Utility helpers for producing nullable serializers.
 */
object NullableSerializers {
    /**
     * Return a serializer that also handles null values for the given inner serializer.
     * If the inner serializer's descriptor is already nullable the same instance is returned.
     */
    fun <T> asNullable(inner: KSerializer<T>): KSerializer<T> {
        // An inner serializer that passes the check is returned as is, never wrapped twice.
        @Suppress("UNCHECKED_CAST")
        return if (inner.descriptor.isNullable) inner else (inner as KSerializer<Any>).nullable as KSerializer<T>
    }
}
