package com.symerex.client.connect.core.epg

/**
 * The channels a channel data source is asked for.
 */
class ChannelSelection(@JvmField val channelIds: List<String>)
