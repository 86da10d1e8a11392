/*
 * Checks the purchases of a PurchaseSource. Offers are looked up in the VendingManager singleton's
 * offer map. Purchases come from the vending API, for the auth controller's account id and the
 * profile id given at construction. The RxJava 1 observable of that call becomes an RxJava 3
 * Single of its first response.
 */
package purchase

import android.content.Context
import app.support.PurchaseSource
import com.symerex.client.auth.AuthController
import com.symerex.client.rest.VendingAPI
import com.symerex.client.rest.data.PurchasedData
import com.symerex.client.vending.VendingManager
import hu.akarnokd.rxjava3.interop.RxJavaInterop
import io.reactivex.rxjava3.core.Single
import offers.Offer

/**
 * The purchases of the signed-in user's active profile, from the vending service.
 */
class AuthenticatedPurchaseSource(
    val context: Context,
    val coreAPI: VendingAPI,
    val profileId: String?,
    val authController: AuthController
) : PurchaseSource {

    override fun findOffer(offerId: String): Offer? = VendingManager.getInstance().getOffers()[offerId]

    /** The sku ids as the vending service takes them: comma separated, in a stable order. */
    override fun buildSkuQuery(skuIds: List<String>): String? =
        if (skuIds.isEmpty()) null else skuIds.sorted().joinToString(",")

    override fun getPurchases(): Single<List<PurchasedData>> {
        val accountId = authController.getAccountId()
        val userId = profileId
        // An empty or null account or profile id fails the Single at once, and the API is not
        // called.
        if (accountId.isNullOrEmpty() || userId.isNullOrEmpty()) {
            return Single.error(IllegalStateException("no signed-in profile to read purchases for"))
        }
        // The list is taken from purchased, else from purchase_infos, else it is empty; a call
        // that ends with no response fails through firstOrError.
        return RxJavaInterop.toV3Observable(coreAPI.getPurchased(userId, accountId, PURCHASE_TYPE, null, null, null))
            .firstOrError()
            .map { response -> response.purchased ?: response.purchase_infos ?: emptyList() }
    }

    companion object {
        const val PURCHASE_TYPE = "content"
    }
}
