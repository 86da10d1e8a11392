package app.support

import com.symerex.client.rest.data.PurchasedData
import ef.p_2

class DelegatingPurchaseSource : PurchaseSource {

    /**
     * Must be assigned before any call; reading an unset lateinit delegate throws
     * UninitializedPropertyAccessException.
     */
    lateinit var delegate: PurchaseSource

    override fun findOffer( offerId : String ) : Offer? {
        return delegate.findOffer( offerId )
    }

    override fun buildSkuQuery( skuIds: List<String>) : String? {
        return delegate.buildSkuQuery( skuIds)
    }

    override fun getPurchases() : p_2<List<PurchasedData>>{
        return delegate.getPurchases()
    }
}
