package com.symerex.client.connect.tv.modules

import android.os.Bundle
import com.symerex.client.connect.core.aggregator.rest.AggregatorAPI
import com.symerex.client.connect.core.util.QueryParams
import sources.SectionSource
import sources.TileListSectionSource

/**
 * A page of aggregator modules: the page of the network (argument "network") or the service
 * ("service") it was opened for, else the tile list named by "tile_list" (the home page when none).
 */
class ModulePageFragment : ModuleContainerFragment() {

    override fun createDataSource(): SectionSource {
        val service = arguments?.getString("service")
        val network = networkId
        return when {
            network != null -> TileListSectionSource(AggregatorAPI.FEATURED_NETWORK_SCREEN, "Network Page",
                networkTitle ?: network, QueryParams().put("network", network))
            service != null -> TileListSectionSource(AggregatorAPI.FEATURED_SERVICE_SCREEN, "Service Page",
                service, QueryParams().put("service", service))
            else -> {
                val list = arguments?.getString("tile_list") ?: AggregatorAPI.HOME_SCREEN
                TileListSectionSource(list, if (list == AggregatorAPI.HOME_SCREEN) "Home" else "Featured", "", QueryParams())
            }
        }
    }

    companion object {
        /** The page of the tile list [tileListId] (AggregatorAPI.HOME_SCREEN, FEATURED_SCREEN...). */
        @JvmStatic
        fun newInstance(tileListId: String): ModulePageFragment {
            val page = ModulePageFragment()
            page.arguments = Bundle().apply { putString("tile_list", tileListId) }
            return page
        }
    }
}
