/*
 * Maps a list of purchases to a Completable that loads offer details only when the data source's
 * known offers differ from the purchased ids. A match completes at once, and an empty purchase
 * list fails with VendingException. Otherwise the joined ids go to the REST client. The responses
 * are observed on the io scheduler and then flattened and mapped with functions built from the
 * entries. Finally, a step built from the data source sees the collected list.
 */
package vending

import androidx.media3.exoplayer.b0_2
import com.symerex.client.connect.core.datasources.DataSourceFunction
import com.symerex.client.connect.core.datasources.DataSourceListFunction
import com.symerex.client.rest.data.OfferDetailsResponse
import com.symerex.client.rest.data.PurchasedData
import com.symerex.client.util.StringUtils
import com.symerex.client.vending.OffersRefresher
import com.symerex.client.vending.error.VendingException
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.functions.Function
import offers.OfferEntry
import offers.OffersDataSource
import java.util.Objects

class PurchasedOffersMapper<T, R> constructor(private val vendingManager: OffersRefresher) :
    Function<T, R> {
    @Throws(Throwable::class)
    override fun apply(purchasedData: T): R {
        // The input must be a List, and this cast does not check its element type.
        purchasedData as List<PurchasedData>
        val offerEntries = mutableListOf<OfferEntry>()
        for (data in purchasedData) {
            offerEntries.add(OfferEntry(data.offer_id, ArrayList()))
        }
        val dataSource = vendingManager.offersDataSource as OffersDataSource
        val logger = OffersDataSource.logger
        logger.info("OffersDataSource: Requesting offers...")
        // Unchanged when every requested offer is already known and the counts match
        val unchanged = !dataSource.offers.isEmpty() && dataSource.offers.size == offerEntries.size &&
            offerEntries.all { dataSource.offers.containsKey(it.offerId) }
        val result: Completable
        // Duplicates count toward the size, so known offers {A, B} with purchases [A, A] count as
        // unchanged, while [A, C] is requested.
        if (unchanged) {
            logger.info("OffersDataSource: OffersDataSource list unchanged, task completed.")
            result = Completable.complete()
        } else if (StringUtils.isEmpty(offerEntries)) {
            result = Completable.error(VendingException())
        } else {
            logger.info("OffersDataSource: Requesting offers from server")
            val offerIds = ArrayList<String>(offerEntries.size)
            for (entry in offerEntries) {
                offerIds.add(entry.offerId)
            }
            val ids = StringUtils.join(offerIds)
            val offerDetailsObservable: rx.Observable<OfferDetailsResponse> = dataSource.restClient.getOfferDetailsObservable(ids, "launch_sequence")
            val scheduler = io.reactivex.rxjava3.schedulers.Schedulers.io()
            Objects.requireNonNull(scheduler, "scheduler is null")
            // Completable.fromObservable ignores the emitted list and completes when the details
            // stream completes, while errors pass through to the returned Completable.
            result = hu.akarnokd.rxjava3.interop.RxJavaInterop.toV3Completable(rx.Completable.fromObservable(offerDetailsObservable.observeOn(hu.akarnokd.rxjava3.interop.RxJavaInterop.toV1Scheduler(scheduler))
                .flatMapIterable(DataSourceFunction<OfferDetailsResponse, List<com.symerex.client.rest.data.OfferData>>(24))
                .map(DataSourceListFunction(offerEntries, 12)).toList().doOnNext(b0_2(dataSource, 14))))
        }
        // Unchecked cast, and every branch yields a Completable.
        return result as R
    }
}
