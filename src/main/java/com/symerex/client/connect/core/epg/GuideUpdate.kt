package com.symerex.client.connect.core.epg

/** A new state of the guide: the channel list as loaded at [loadedAt] (server time, milliseconds). */
class GuideUpdate(@JvmField val channels: List<EpgChannel>, @JvmField val loadedAt: Long)
