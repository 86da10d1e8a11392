/*
 * Forwards every PurchaseSource call unchanged to a swappable delegate.
 */
package app.support

import com.symerex.client.rest.data.PurchasedData
import io.reactivex.rxjava3.core.Single
import offers.Offer

class DelegatingPurchaseSource : PurchaseSource {

    /**
     * Must be assigned before any call; otherwise Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var delegate: PurchaseSource

    override fun findOffer( offerId : String ) : Offer? {
        return delegate.findOffer( offerId )
    }

    override fun buildSkuQuery( skuIds: List<String>) : String? {
        return delegate.buildSkuQuery( skuIds)
    }

    override fun getPurchases() : Single<List<PurchasedData>>{
        return delegate.getPurchases()
    }
}
