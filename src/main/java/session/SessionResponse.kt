package session

/**
 * The HTTP answer to a visual seek request: status code and message.
 */
class SessionResponse(@JvmField val code: Int, @JvmField val message: String?)
