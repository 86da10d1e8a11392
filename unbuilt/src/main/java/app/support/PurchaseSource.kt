package app.support

import com.symerex.client.rest.data.PurchasedData
import ef.p_2

/**
 * AppHelpers implements this with null results and an empty purchase list.
 */
interface PurchaseSource {

    fun findOffer( offerId : String ) : Offer?

    fun buildSkuQuery( skuIds: List<String>) : String?

    fun getPurchases() : p_2<List<PurchasedData>>

}
