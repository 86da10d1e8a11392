/*
 * Supplies, by mode, the deferred work for several features: loading a series recording model,
 * fetching related content, resolving dynamic media URLs per channel media class, updating
 * parental control and saving the profile, emitting movie content data, and refreshing cached
 * content purchases. Each branch casts target to the type that mode expects, so a mismatched
 * pairing fails with ClassCastException. Work written directly in get, such as the blocking
 * purchase fetch or the account flag changes, happens when get is called, while the returned Rx
 * types carry the rest.
 */
package app.vending

import app.core.AppComponent
import app.media.url.ContentLookupFunction
import app.media.url.MediaUrlResolver
import app.parentalcontrol.ParentalControlModel
import app.support.ContentPurchaseSync
import app.support.PurchaseEntry
import app.util.CoreUtils
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.models.MovieInfoModel
import com.symerex.client.connect.core.models.SeriesRecordingModel2
import com.symerex.client.rest.data.ParentalControl
import com.symerex.client.rest.data.PurchasedData
import com.symerex.client.rest.data.PurchasedResponse
import com.symerex.client.vending.constants.VendingConstants.PURCHASED_STATUS
import com.symerex.client.vending.error.VendingException
import com.symerex.client.util.StringUtils
import hu.akarnokd.rxjava3.interop.RxJavaInterop
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Supplier
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.internal.operators.completable.CompletableMergeIterable
import io.reactivex.rxjava3.internal.operators.completable.CompletableResumeNext
import java.io.IOException
import java.util.Collections
import retrofit2.HttpException

class LazyTaskSupplier(val target: Any?, val mode: Int) : Supplier<Any?> {
    override fun get(): Any? {
        when (mode) {
            0 -> {
                val lazyTask = target as EpisodeRef
                // The model is stored on the EpisodeRef before its load is returned, so the
                // reference is set even if the load has not run yet or later fails.
                val model = SeriesRecordingModel2(lazyTask.episodeInfo.content.seriesId, lazyTask.episodeRef, (AppManager.dependencies as AppComponent).regionManager().sortedUserRegion)
                lazyTask.seriesModel = model
                return RxJavaInterop.toV3Completable(model.load())
            }
            1 -> {
                val lazyTask = (target as SeriesPresenter).state
                val content = lazyTask.seriesModel.content
                return lazyTask.cache.fetchRelated(content).toObservable()
            }
            2 -> {
                val dynamicMediaUrlResolver = target as MediaUrlResolver
                val channelMediaClasses = MediaUrlResolver.collectMediaClasses(dynamicMediaUrlResolver.channelMapping.channels())
                MediaUrlResolver.logMessage("Channel Dynamic Media Classes: $channelMediaClasses")
                dynamicMediaUrlResolver.knownMediaClasses = channelMediaClasses
                val completables = ArrayList<Completable>()
                for (mediaClass in channelMediaClasses) {
                    // Each media class gets its own Completable that falls back to a
                    // ContentLookupFunction for that class when createMediaSingle errors, and runs
                    // on the io scheduler so the lookups can proceed in parallel.
                    completables.add(CompletableResumeNext(dynamicMediaUrlResolver.createMediaSingle(mediaClass), ContentLookupFunction(dynamicMediaUrlResolver, mediaClass)).subscribeOn(Schedulers.io()))
                }
                // The merge completes once every per-class Completable completes, and completes at
                // once when no media classes were found.
                return CompletableMergeIterable(completables)
            }
            3 -> {
                val parentalControlModel = target as ParentalControlModel
                val pinCode = parentalControlModel.pinCode()
                val parentalControl = ParentalControl()
                // Both string flags and enabled follow shouldDisable: disabling writes "false" and
                // false, enabling writes "true" and true.
                if (parentalControlModel.shouldDisable()) {
                    parentalControl.parental_control_tv = "false"
                    parentalControl.parental_control_movie = "false"
                    parentalControl.enabled = false
                } else {
                    parentalControl.parental_control_tv = "true"
                    parentalControl.parental_control_movie = "true"
                    parentalControl.enabled = true
                }
                val userId = parentalControlModel.userManager.userId()
                val updateCompletable = CoreUtils.toV3Completable(parentalControlModel.profileApi.updateParentalControl(userId, pinCode, parentalControl))
                val profileManager = parentalControlModel.profileManager
                val activeProfile = profileManager.activeProfile
                // Without an active profile get throws, so no Completable is returned and neither
                // the update nor the save runs.
                if (activeProfile == null) {
                    throw IllegalStateException("No active profile")
                }
                val account = activeProfile.account
                // The account flags are changed in memory at get time, before the server update
                // has run, and are persisted only by saveProfile.
                account.pin_enabled = !parentalControlModel.shouldDisable()
                account.parental_control_enabled = !parentalControlModel.shouldDisable()
                // andThen starts the profile save only after the parental control update
                // completes; an update error skips the save.
                return updateCompletable.andThen(RxJavaInterop.toV3Completable(com.symerex.client.connect.core.login.ProfileManager.saveProfile(profileManager, activeProfile).toCompletable()))
            }
            4 -> {
                val contentData = (target as MovieInfoModel).contentData
                if (contentData == null) {
                    throw NoSuchElementException()
                }
                return Single.just(contentData)
            }
            else -> {
                val updateContentPurchases = target as ContentPurchaseSync
                // Without a user id or an account id nothing is fetched and the database is left
                // as it is; an empty list is emitted.
                if (updateContentPurchases.userManager.userId() == null || updateContentPurchases.accountId == null) {
                    return Single.just(Collections.emptyList<PurchasedData>())
                }

                // request the purchased offers for content
                val dataSource = updateContentPurchases.purchaseDb
                val log = ContentPurchaseSync.LOGGER
                try {
                    val userId = updateContentPurchases.userManager.userId()
                    val accountId = updateContentPurchases.accountId
                    val purchasedObservable = updateContentPurchases.vendingApi.getPurchased(userId, accountId, "content", null, null, null)
                    // toBlocking().single() waits on the calling thread for exactly one response.
                    val purchasedResponse = purchasedObservable.toBlocking().single() as PurchasedResponse?
                    log.debug("got purchased offers")
                    // Stored content purchases are deleted and replaced only when a response with
                    // purchase_infos arrives; otherwise the existing rows stay and are read below.
                    if (purchasedResponse != null && purchasedResponse.purchase_infos != null) {
                        log.debug("remove existing CONTENT purchases from db")
                        dataSource.deleteContentPurchases()

                        // add Db records for each purchase
                        dataSource.insertAll(purchasedResponse.purchase_infos)
                    }
                } catch (e: HttpException) {
                    log.error("updateContentPurchases: get purchased response failed: " + e.cause)
                    throw VendingException(e.response())
                } catch (e: RuntimeException) {
                    // A RuntimeException wrapping an IOException is unwrapped and the IOException
                    // rethrown; any other RuntimeException propagates unchanged.
                    if (e.cause is IOException) {
                        log.error("updateContentPurchases: get purchased response failed: " + e.cause)
                        throw (e.cause as IOException)
                    }
                    throw e
                }

                // map of offer to PurchaseEntry
                val offerPurchaseMap = HashMap<String, PurchaseEntry>()
                // all offer ids
                val offerIds = HashSet<String>()
                // purchased sku ids
                val purchasedSkuIds = HashSet<String>()
                // Purchases are read back from the database, so the cache is rebuilt from whatever
                // rows are stored, including older ones when no fresh response arrived.
                val purchasedDataList = updateContentPurchases.purchaseDb.loadPurchases()
                for (purchasedData in purchasedDataList) {
                    val entry = PurchaseEntry(purchasedData)
                    val offerId = purchasedData.offer_id

                    // add (offerId, entry) to map
                    offerPurchaseMap.put(offerId, entry)
                    offerIds.add(offerId)

                    // active and canceled purchases count as purchased
                    val statusStr: String = purchasedData.status
                    // Status matching ignores case: for example a canceled purchase with sku ids a
                    // and b adds both ids to purchasedSkuIds, while a purchase with any other
                    // status adds none.
                    val isActivePurchase = statusStr.equals(PURCHASED_STATUS.ACTIVE.value(), ignoreCase = true) ||
                            statusStr.equals(PURCHASED_STATUS.CANCELED.value(), ignoreCase = true)
                    val skuIds = purchasedData.sku_ids

                    // add the individual sku ids to the purchased skuID set
                    if (isActivePurchase && StringUtils.hasElements(skuIds)) {
                        purchasedSkuIds.addAll(skuIds)
                    }
                }

                // replace the cached purchases while holding the lock
                synchronized(updateContentPurchases.lock) {

                    // Both cached collections are replaced under the same lock, so code that reads
                    // them while holding that lock sees a matching pair.
                    updateContentPurchases.offerPurchases = offerPurchaseMap;

                    updateContentPurchases.purchasedSkuIds = purchasedSkuIds

                }

                // The emitted list is the one loaded from the database, not the network response.
                return Single.just(purchasedDataList)

            }

        }
    }
}
