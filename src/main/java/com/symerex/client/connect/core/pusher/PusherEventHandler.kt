package com.symerex.client.connect.core.pusher

/** Receives the messages of a topic the [Pusher] is subscribed to. */
interface PusherEventHandler {
    fun onEvent(topic: String, message: String)
}
