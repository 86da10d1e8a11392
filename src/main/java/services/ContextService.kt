package services

import android.content.Context

/**
 * Hands out the platform's system services of the app context.
 */
class ContextService(val context: Context) {
    @Suppress("UNCHECKED_CAST")
    fun <T> getService(name: String): T? = context.getSystemService(name) as T?

    fun <T> getService(type: Class<T>): T? = context.getSystemService(type)
}
