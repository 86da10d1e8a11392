package com.symerex.client.connect.core.sequencer.tasks

/**
 * A vending step of a sequence failed; the message is the one the user was shown.
 */
class VendingUpdateException(message: String) : Exception(message)
