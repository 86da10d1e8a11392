package cb

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.epg.EpgChannel

/**
 * A program together with the channel it airs on (null when the guide does not have it).
 */
class ChannelProgram(@JvmField val channel: EpgChannel?, @JvmField val program: ContentData)
