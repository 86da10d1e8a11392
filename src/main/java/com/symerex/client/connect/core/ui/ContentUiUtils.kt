package com.symerex.client.connect.core.ui

import com.symerex.client.connect.core.datasources.ContentData

/** Texts of content as the details screens show them. */
object ContentUiUtils {
    /** The network a related item opens its page for (see [NetworkNames.resolve]). */
    @JvmStatic
    fun getNetworkName(data: ContentData, currentNetwork: String?): String? = NetworkNames.resolve(data, currentNetwork)

    /** The same as [getNetworkName]: the network the details of [data] open for. */
    @JvmStatic
    fun getNetwork(data: ContentData, currentNetwork: String?): String? = getNetworkName(data, currentNetwork)
}
