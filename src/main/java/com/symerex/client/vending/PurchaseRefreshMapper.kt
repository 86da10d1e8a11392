package com.symerex.client.vending

import com.symerex.client.rest.data.PurchasedData
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.Function

/**
 * Keeps the purchases a refresh found in the vending state, then passes them on to have their
 * offers' details fetched.
 */
class PurchaseRefreshMapper(private val refresher: OffersRefresher) :
    Function<List<PurchasedData>, SingleSource<List<PurchasedData>>> {
    override fun apply(purchases: List<PurchasedData>): SingleSource<List<PurchasedData>> {
        refresher.logger.info("Refresher: {} purchases found", purchases.size)
        refresher.state.purchases = purchases
        return Single.just(purchases)
    }
}
