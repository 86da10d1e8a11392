package offers

import com.symerex.client.vending.VendingManager

/**
 * The offers the user may watch content of: free offers and purchased ones.
 */
object OfferRepository {

    /** Ids of the free and purchased offers, in no particular order. */
    @JvmStatic
    fun getOfferIds(): List<String> {
        val manager = VendingManager.getInstance()
        val purchased = manager.state.purchases.mapNotNull { it.offer_id }.toSet()
        return manager.getOffers().values
            .filter { it.isFree || it.offerId in purchased }
            .mapNotNull { it.offerId }
    }
}
