package rights

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.util.ConnectUtils
import com.symerex.client.vending.VendingManager

/**
 * Whether the user has the rights to content: content sold under SKUs is watchable when one of
 * its SKUs is among the user's purchases; content without SKUs is free. With vending off, or the
 * rights check switched off, everything is.
 */
object RightsCheck {

    /** The SKUs the content is sold under: its own, its channel's or its VOD asset's. */
    private fun skusOf(content: ContentData): Set<String> {
        val skus = LinkedHashSet<String>()
        content.sku?.filterNotNull()?.let { skus.addAll(it) }
        // A programme carries only its channel's id: the guide gives the channel.
        (content.channel ?: content.channelData ?: content.epgChannel
            ?: content.channelId?.let { AppManager.bootstrap.getChannelStore().getChannel(it) })?.skuIds?.filterNotNull()?.let { skus.addAll(it) }
        content.channelInfo?.sku_ids?.filterNotNull()?.let { skus.addAll(it) }
        content.vod?.sku_ids?.filterNotNull()?.let { skus.addAll(it) }
        content.program?.sku_ids?.filterNotNull()?.let { skus.addAll(it) }
        return skus
    }

    /** The SKUs of the user's purchases. */
    private fun purchasedSkus(): Set<String> {
        val skus = HashSet<String>()
        for (purchase in VendingManager.getInstance().state.purchases) {
            purchase.sku?.let { skus.add(it) }
            purchase.sku_id?.let { skus.add(it) }
            purchase.sku_ids?.filterNotNull()?.let { skus.addAll(it) }
        }
        return skus
    }

    /** Whether the user may watch the content; no content counts as entitled. */
    @JvmStatic
    fun isEntitled(content: ContentData?): Boolean {
        if (content == null || ConnectUtils.skipRightsCheck() || ConnectUtils.isVendingDisabled()) {
            return true
        }
        val skus = skusOf(content)
        if (skus.isEmpty()) {
            return true
        }
        val purchased = purchasedSkus()
        return skus.any { it in purchased }
    }

    /** Same as [isEntitled]. */
    @JvmStatic
    fun hasRights(content: ContentData?): Boolean = isEntitled(content)

    /** Whether the content may be listed: the user is entitled to it. */
    @JvmStatic
    fun isAllowed(content: ContentData?): Boolean = isEntitled(content)

    /** Whether the user may view the content. */
    @JvmStatic
    fun canView(content: ContentData?): Boolean = content != null && isEntitled(content)

    /** Whether the content can be played: it is known and the user is entitled to it. */
    @JvmStatic
    fun isPlayable(content: ContentData?): Boolean = content != null && !content.isEmpty() && isEntitled(content)

    /** Whether the content can be recorded: an entitled program whose channel allows recording. */
    @JvmStatic
    fun isRecordable(content: ContentData?): Boolean {
        if (content == null || !isEntitled(content)) {
            return false
        }
        val program = content.getProgramData() ?: return false
        return program.is_recording_enabled || content.channelInfo?.is_recording_enabled == true
    }
}
