package com.symerex.client.connect.core.epg

/** The guide views' host: the guide fragment. */
typealias EpgHostImpl = EpgFragment

/** A row of the guide's channel list: a channel with its programs. */
typealias EpgChannelItem = ChannelRow
