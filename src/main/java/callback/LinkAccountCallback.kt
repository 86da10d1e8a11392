package callback

/**
 * Told the user's answer to the offer to link the signed-in account with the provider's account.
 */
interface LinkAccountCallback {
    fun onLinkAccepted()
    fun onLinkDeclined()
}
