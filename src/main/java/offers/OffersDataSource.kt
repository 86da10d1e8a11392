package offers

import com.symerex.client.rest.VendingAPI
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * The offers known from the vending server, by offer id, and the SKUs that free offers give.
 * Both are replaced together, under [lock], when new offer details arrive.
 */
class OffersDataSource(val restClient: VendingAPI) {
    val lock = Any()

    @Volatile
    var offers: HashMap<String, Offer> = HashMap()

    @Volatile
    var freeSkus: HashSet<String> = HashSet()

    fun findOffer(offerId: String): Offer? = synchronized(lock) { offers[offerId] }

    companion object {
        @JvmField
        val logger: Logger = LoggerFactory.getLogger(OffersDataSource::class.java)
    }
}
