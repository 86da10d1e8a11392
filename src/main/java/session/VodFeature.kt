package session

import app.media.url.ContentUtil

/** Whether the on-demand (VOD) catalogue is offered: the client config's "enable_vod". */
object VodFeature {
    @JvmStatic
    fun isEnabled(): Boolean = ContentUtil.isVodEnabled()
}
