package com.torvatro.kmm.reta.connection

/**
 * Where the Reta client sends its stored messages.
 */
interface RetaConnection {
    /**
     * Sends the messages (each a JSON text) in one request. True when the server took them all;
     * false when they must be kept and sent again later.
     */
    fun publish(messages: List<String>): Boolean
}
