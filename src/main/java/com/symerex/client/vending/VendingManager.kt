package com.symerex.client.vending

import android.content.Context
import app.support.DelegatingPurchaseSource
import app.support.PurchaseSource
import com.symerex.client.connect.core.AppManager
import com.symerex.client.rest.VendingAPI
import di.AppComponentImpl
import dispatch.Dispatcher
import io.reactivex.rxjava3.core.Completable
import offers.Offer
import offers.OffersDataSource
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * The user's offers and subscriptions. Purchases come from [purchaseSource]: an anonymous user
 * has none (the source answers "unpaid" with an empty list); signing in binds it to the user's
 * purchases. [repository] refreshes the purchases and then the details of the offers bought.
 */
class VendingManager(
    val context: Context,
    val coreAPI: VendingAPI,
    anonymousPurchases: PurchaseSource,
    dispatcher: Dispatcher? = null,
) {
    val offersDataSource = OffersDataSource(coreAPI)

    val purchaseSource = DelegatingPurchaseSource().also { it.delegate = anonymousPurchases }

    @JvmField
    val state = VendingState()

    /** Where vending stands (the same as [state]). */
    fun getState(): VendingState = state

    @JvmField
    val repository = OffersRefresher(offersDataSource, purchaseSource, state, dispatcher)

    /** Refreshes purchases and offers; completes when done, whatever the outcome. */
    /** The user's subscriptions (offers and purchases), under the name the sequencer tasks use. */
    val subscriptions: OffersRefresher
        get() = repository

    fun refresh(): Completable = repository.refresh()

    /** The known offers by id. */
    fun getOffers(): Map<String, Offer> = offersDataSource.offers

    /** The known offers, in no particular order. */
    fun getItems(): List<Offer> = ArrayList(offersDataSource.offers.values)

    companion object {
        @JvmField
        val logger: Logger = LoggerFactory.getLogger(VendingManager::class.java)

        @Volatile
        private var instance: VendingManager? = null

        /** The app's one manager, made from the dependency graph on first use. */
        @JvmStatic
        fun getInstance(): VendingManager {
            instance?.let { return it }
            synchronized(this) {
                instance?.let { return it }
                val component = AppManager.dependencies as AppComponentImpl
                val api = component.restConnectorProvider.get().getService(VendingAPI::class.java)
                val manager = VendingManager(component.getContext(), api, component.helpers)
                instance = manager
                return manager
            }
        }
    }
}
