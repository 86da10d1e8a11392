package access

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.util.ConnectUtils

/**
 * Where live content may be watched now. At home every channel of the lineup plays (the
 * unrestricted store); away from home only the channels cleared for out-of-home playback do
 * (the restricted store). Content the user may not watch at all (parental restriction) is not
 * accessible anywhere.
 */
object ContentAccess {

    /** The channels content can be watched live on, away from home or not. */
    class Store(private val outOfHome: Boolean) {
        fun contains(contentData: ContentData): Boolean {
            val channelId = contentData.channelId() ?: return false
            val channel = AppManager.bootstrap.getEpgService().getChannel(channelId) ?: return false
            return !outOfHome || channel.isOutOfHomePlaybackEnabled
        }
    }

    @JvmField
    val unrestrictedStore = Store(false)

    @JvmField
    val restrictedStore = Store(true)

    /** True while the whole lineup plays live, i.e. the user is at home. */
    @JvmStatic
    fun isTvChannelStore(): Boolean = !ConnectUtils.isOutOfHome()

    /** True when the user may watch the content at all. */
    @JvmStatic
    fun canAccess(contentData: ContentData): Boolean = !contentData.isRestricted
}
