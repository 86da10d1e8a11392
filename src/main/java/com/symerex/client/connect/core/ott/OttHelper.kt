package com.symerex.client.connect.core.ott

import com.symerex.client.connect.core.datasources.ContentData

/**
 * Tells OTT content (played in a partner's app) from the operator's own.
 */
object OttHelper {

    /** Whether the partner id names one of the OTT providers. */
    @JvmStatic
    fun isOttPartner(partnerId: String?): Boolean =
        !partnerId.isNullOrEmpty() && partnerId in OttProviders.getProviderIdList()

    /** Whether the content comes from an OTT provider. */
    @JvmStatic
    fun isOttContent(content: ContentData?): Boolean =
        content != null && (isOttPartner(content.partnerId) || isOttPartner(content.providerId))
}
