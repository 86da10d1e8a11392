package com.symerex.client.connect.tv.playback

/**
 * The standby timer's listener for the full-screen player: the holder of the playback fragment
 * that the standby screen is shown over.
 */
typealias StandbyTimeoutListener = PlayerOwnerHolder
