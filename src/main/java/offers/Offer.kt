package offers

import com.symerex.client.rest.data.OfferData

/**
 * An offer the user can buy, as the vending server describes it.
 */
class Offer(val data: OfferData) {
    val offerId: String?
        get() = data.offer_id

    /** True for an offer that costs nothing ("free" in any letter case). */
    val isFree: Boolean
        get() = "free".equals(data.offer_type, ignoreCase = true)

    override fun toString(): String = "Offer(${data.offer_id}, ${data.offer_type})"
}
