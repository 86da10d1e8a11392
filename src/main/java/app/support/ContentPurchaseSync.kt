package app.support

import com.symerex.client.rest.VendingAPI
import com.symerex.client.rest.data.PurchasedData
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Keeps the user's content purchases: the stored purchase rows, and the offers and sku ids they
 * make purchased. LazyTaskSupplier(sync, 5) fetches them again from the vending service.
 */
class ContentPurchaseSync(
    @JvmField val vendingApi: VendingAPI,
    @JvmField val userManager: UserManager,
    @JvmField var accountId: String?
) {
    /** Tells whose purchases are synced. */
    fun interface UserManager {
        fun userId(): String?
    }

    /** The stored purchase rows. */
    class PurchaseStore {
        private val rows = ArrayList<PurchasedData>()

        @Synchronized
        fun deleteContentPurchases() {
            rows.clear()
        }

        @Synchronized
        fun insertAll(purchases: List<PurchasedData>) {
            rows.addAll(purchases)
        }

        @Synchronized
        fun loadPurchases(): List<PurchasedData> = ArrayList(rows)
    }

    @JvmField
    val purchaseDb = PurchaseStore()

    /** Guards [offerPurchases] and [purchasedSkuIds], which are replaced together. */
    @JvmField
    val lock = Any()

    @JvmField
    var offerPurchases: Map<String, PurchaseEntry> = HashMap()

    @JvmField
    var purchasedSkuIds: Set<String> = HashSet()

    /** Whether an active or canceled purchase covers the sku. */
    fun isPurchased(skuId: String?): Boolean = synchronized(lock) { skuId != null && purchasedSkuIds.contains(skuId) }

    companion object {
        @JvmField
        val LOGGER: Logger = LoggerFactory.getLogger(ContentPurchaseSync::class.java)
    }
}
