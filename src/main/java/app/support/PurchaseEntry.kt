package app.support

import com.symerex.client.rest.data.PurchasedData

/**
 * One stored purchase of an offer, as kept in the purchase cache.
 */
class PurchaseEntry(@JvmField val purchase: PurchasedData) {
    val offerId: String? get() = purchase.offer_id
    val status: String? get() = purchase.status
    val skuIds: List<String> get() = purchase.sku_ids ?: emptyList()

    override fun toString() = "PurchaseEntry(offer=$offerId, status=$status)"
}
