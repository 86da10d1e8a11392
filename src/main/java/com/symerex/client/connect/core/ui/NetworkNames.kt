package com.symerex.client.connect.core.ui

import com.symerex.client.connect.core.datasources.ContentData

/**
 * Works out the network a piece of content belongs to, for the network pages.
 */
object NetworkNames {
    /**
     * The content's own network when it has one (its network, else its only provider network),
     * otherwise [currentNetwork]; null when neither gives a non-empty name.
     */
    @JvmStatic
    fun resolve(data: ContentData, currentNetwork: String?): String? {
        val own = data.network?.name?.takeIf { it.isNotEmpty() }
            ?: data.provider_networks?.singleOrNull()?.takeIf { it.isNotEmpty() }
        return own ?: currentNetwork?.takeIf { it.isNotEmpty() }
    }
}
