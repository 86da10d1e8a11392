/*
 * Declares purchase lookups: an offer by id, a query string built from SKU ids, and the owned
 * purchases.
 */
package app.support

import com.symerex.client.rest.data.PurchasedData
import io.reactivex.rxjava3.core.Single
import offers.Offer

interface PurchaseSource {

    fun findOffer( offerId : String ) : Offer?

    fun buildSkuQuery( skuIds: List<String>) : String?

    fun getPurchases() : Single<List<PurchasedData>>

}
