package reta

/**
 * Told what becomes of the messages the Reta client sends.
 */
interface RetaClientListener {
    /** count messages reached the server. */
    fun onPublished(count: Int)

    /** A batch of count messages could not be sent; they stay stored for a later try. */
    fun onPublishFailed(count: Int)
}
