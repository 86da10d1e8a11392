package com.symerex.client.connect.core.media.playback

import com.symerex.client.connect.core.util.HDMIListener

/** The HDMI/presentation-display listener a player watches: the core [HDMIListener]. */
typealias PlaybackHDMIListener = HDMIListener
