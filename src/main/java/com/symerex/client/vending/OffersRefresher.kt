/*
 * Runs a refresh of purchases and offers on the io scheduler, and hands each caller a Completable
 * that finishes when that run ends. refresh() disposes any running pipeline, keeps the
 * PublishSubject unless it has completed, marks the state as REFRESHING and starts a new
 * subscription. Purchases pass through PurchaseRefreshMapper, then PurchasedOffersMapper. When the
 * pipeline terminates, the subject emits and completes, which releases the waiting callers.
 */
package com.symerex.client.vending

import dispatch.Dispatcher
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.internal.observers.CallbackCompletableObserver
import io.reactivex.rxjava3.subjects.PublishSubject
import org.slf4j.LoggerFactory
import vending.PurchasedOffersMapper
import offers.OffersDataSource
import org.slf4j.Logger
import app.support.DelegatingPurchaseSource
import app.support.PurchaseSource
import rxschedulers.RxSchedulers
import com.symerex.client.vending.error.VendingException

class OffersRefresher constructor(
    offersDataSource: OffersDataSource,
    subscriptionsDataSource: DelegatingPurchaseSource,
    state: VendingState,
    dispatcher: Dispatcher?
) {
    val offersDataSource: OffersDataSource = offersDataSource
    val subscriptionsDataSource: PurchaseSource = subscriptionsDataSource
    val state: VendingState = state
    var refreshSubject: PublishSubject<Boolean>? = null
    val dispatcher: Dispatcher? = dispatcher

    var refreshObserver: CallbackCompletableObserver? = null
    val logger: Logger = LoggerFactory.getLogger(VendingManager::class.java)

    @Synchronized
    fun refresh(): Completable {
        logger.info("Refresher: Refresh Offers and Subscriptions is called")
        refreshObserver?.dispose()
        // A completed subject is replaced so that later callers wait for the new run. An open
        // subject is shared, so overlapping callers all finish with the newest run.
        refreshSubject?.takeUnless { it.hasComplete() } ?: run { refreshSubject = PublishSubject.create() }
        state.refreshState = VendingState.RefreshState.REFRESHING
        refreshObserver = subscribeToRefresh()
        // ignoreElements drops the emitted true, so callers see only completion, which also
        // arrives after a failed run.
        return refreshSubject?.ignoreElements() ?: Completable.complete()
    }

    fun subscribeToRefresh(): CallbackCompletableObserver {
        val subscriptions = subscriptionsDataSource.getPurchases()
                .subscribeOn(RxSchedulers.io())
                .flatMap(PurchaseRefreshMapper(this))
                .flatMapCompletable(PurchasedOffersMapper(this))
                .doAfterTerminate {
                    // Lets callers of refresh() know that the refresh has finished
                    refreshSubject?.onNext(true)
                    refreshSubject?.onComplete()
                }
        // The first lambda runs on error and sets the state to ERROR; RefreshErrorHandler is the
        // callback for normal completion.
        val observer = CallbackCompletableObserver({ throwable ->
            state.refreshState = VendingState.RefreshState.ERROR
            logger.error("Error refreshing subscriptions and offers. throwable: $throwable")
            // A refresh that found no purchases has no offers to fetch (VendingException): it is done.
            if (throwable is VendingException && state.purchases.isEmpty()) RefreshErrorHandler(this).run()
        }, RefreshErrorHandler(this))
        subscriptions.subscribe(observer)
        return observer
    }
}
