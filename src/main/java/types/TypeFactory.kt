package types

import com.squareup.moshi.Types
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Builds reflective [Type]s for looking up JSON adapters.
 */
object TypeFactory {

    /**
     * A generic type such as List<ImageData>: [rawType] with [typeArguments], nested in
     * [ownerType] when the raw type is an inner class (else null). Equal to, and hashed like, any
     * other [ParameterizedType] naming the same type (Moshi's own included).
     */
    class ParameterizedTypeImpl(ownerType: Type?, rawType: Type, typeArguments: Array<Type>) : ParameterizedType {
        private val type: ParameterizedType = if (ownerType == null) {
            Types.newParameterizedType(rawType, *typeArguments)
        } else {
            Types.newParameterizedTypeWithOwner(ownerType, rawType, *typeArguments)
        }

        override fun getActualTypeArguments(): Array<Type> = type.actualTypeArguments

        override fun getRawType(): Type = type.rawType

        override fun getOwnerType(): Type? = type.ownerType

        override fun equals(other: Any?): Boolean = other is ParameterizedType && Types.equals(this, other)

        override fun hashCode(): Int = type.hashCode()

        override fun toString(): String = type.toString()
    }
}
