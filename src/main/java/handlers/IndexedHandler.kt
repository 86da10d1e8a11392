package handlers

import okhttp3.Request

/**
 * Adjusts an outgoing request before it is sent; [kind] says how.
 */
class IndexedHandler(@JvmField val kind: Int) {
    fun handle(request: Request): Request = when (kind) {
        // Image requests: ask for the image formats the image pipeline decodes.
        5 -> request.newBuilder().header("Accept", "image/webp,image/png,image/jpeg,image/*").build()
        else -> request
    }
}
