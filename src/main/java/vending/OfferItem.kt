package vending

import com.symerex.client.rest.data.OfferData
import com.symerex.client.rest.data.PurchasedData
import com.symerex.client.vending.VendingState
import offers.Offer
import support.SupportItem
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * An offer of the vending service together with what the user has of it: purchased, entitled,
 * and its availability status. As a [VendingEntry] it sorts with the vending list's comparators.
 */
class OfferItem(val offer: Offer, val purchases: List<PurchasedData>) : VendingEntry(SupportItem(offer.data)) {

    /** Where an offer stands for the user. */
    enum class Availability {
        FREE,
        MRC_ACTIVE,
        MRC_CANCELED,
        PURCHASED,
        NOT_PURCHASED
    }

    /** The offer's data and the format its dates are written in. */
    class Details(@JvmField val offer: OfferData) {
        @JvmField
        val dateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }
    }

    @JvmField
    val details = Details(offer.data)

    private val purchase: PurchasedData?
        get() = purchases.firstOrNull { it.offer_id != null && it.offer_id == offer.data.offer_id }

    fun isPurchased(): Boolean = purchase != null

    /** Free offers and purchased ones entitle the user. */
    fun isEntitled(): Boolean = offer.isFree || isPurchased()

    fun getAvailability(): Availability {
        if (offer.isFree) {
            return Availability.FREE
        }
        val bought = purchase ?: return Availability.NOT_PURCHASED
        if ("mrc".equals(bought.purchase_type, ignoreCase = true) || "mrc".equals(offer.data.purchase_type, ignoreCase = true)) {
            val cancelled = bought.end_time > 0 && bought.end_time * 1000L <= System.currentTimeMillis()
            return if (cancelled) Availability.MRC_CANCELED else Availability.MRC_ACTIVE
        }
        return Availability.PURCHASED
    }

    override fun toString(): String = "OfferItem(${offer.data.offer_id}, ${getAvailability()})"

    companion object {
        /** The offers as items, with the purchases the vending state holds. */
        @JvmStatic
        fun fromOffers(offers: Collection<Offer>, state: VendingState): List<OfferItem> =
            offers.map { OfferItem(it, state.purchases) }
    }
}
