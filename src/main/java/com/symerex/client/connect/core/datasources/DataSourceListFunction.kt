package com.symerex.client.connect.core.datasources

import com.symerex.client.rest.data.OfferData
import offers.OfferEntry
import rx.functions.Func1

/**
 * Mapping step of a data source's loading chain over a list of entries it fills; the kind tells
 * the call sites apart.
 */
class DataSourceListFunction(@JvmField val entries: List<*>, @JvmField val kind: Int) : Func1<Any?, Any?> {
    override fun call(value: Any?): Any? {
        return when (kind) {
            // An offer's details arrived: its SKUs go to the entries of that offer, and the offer
            // passes on unchanged.
            12 -> {
                val offer = value as OfferData
                for (entry in entries) {
                    entry as OfferEntry
                    if (entry.offerId == offer.offer_id) {
                        offer.sku?.let { entry.skus.addAll(it) }
                    }
                }
                offer
            }
            else -> throw IllegalArgumentException("DataSourceListFunction: no mapping of kind $kind")
        }
    }
}
