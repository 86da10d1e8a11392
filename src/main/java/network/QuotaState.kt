package network

/**
 * Whether the servers said the user's recording quota is used up.
 */
class QuotaState {
    @Volatile
    var exceeded: Boolean = false
}
