package com.symerex.client.reta.exception

/** A misuse of the Reta client, such as registering a second client under the same key. */
class RetaException(message: String) : Exception(message)
