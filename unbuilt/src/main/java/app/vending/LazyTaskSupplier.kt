package app.vending

import app.core.AppComponent
import app.media.url.ContentLookupFunction
import app.media.url.DynamicMediaUrlResolver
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
import ef.p_2
import gf.g_2
import io.reactivex.rxjava3.internal.operators.completable.CompletableMergeIterable
import io.reactivex.rxjava3.internal.operators.completable.CompletableResumeNext
import java.io.IOException
import java.util.Collections
import retrofit2.HttpException
import rx.internal.operators.h1_2

class LazyTaskSupplier(val target: Any?, val mode: Int) : g_2<Any?> {
    override fun get(): Any? {
        when (mode) {
            0 -> {
                val lazyTask = target as LazyTask
                val model = SeriesRecordingModel2(lazyTask.details.source.id, lazyTask.key, (AppManager.dependencies as AppComponent).regionManager().sortedUserRegion)
                // Stored before loading because mode 1 later reads lazyTask.seriesModel.content.
                lazyTask.seriesModel = model
                return hu.akarnokd.rxjava3.interop.e_2.a(model.load())
            }
            1 -> {
                val lazyTask = (target as SeriesPresenter).task
                val content = lazyTask.seriesModel.content
                return lazyTask.apiSourceCache.fetch(content).h()
            }
            2 -> {
                val dynamicMediaUrlResolver = target as DynamicMediaUrlResolver
                val channelMediaClasses = DynamicMediaUrlResolver.collectMediaClasses(dynamicMediaUrlResolver.channelMapping.channels())
                DynamicMediaUrlResolver.logMessage("Channel Dynamic Media Classes: $channelMediaClasses")
                // Set before any lookup is created, so it lists every class even if some lookups
                // fail.
                dynamicMediaUrlResolver.knownMediaClasses = channelMediaClasses
                val completables = ArrayList<ef.a_2>()
                for (mediaClass in channelMediaClasses) {
                    // On error each media class resumes with its content lookup, so one failure
                    // doesn't end the merge.
                    completables.add(CompletableResumeNext(dynamicMediaUrlResolver.createMediaSingle(mediaClass), ContentLookupFunction(dynamicMediaUrlResolver, mediaClass)).q(mf.a_2.c))
                }
                // All lookups run merged; an empty class list completes at once.
                return CompletableMergeIterable(completables)
            }
            3 -> {
                val parentalControlModel = target as ParentalControlModel
                val pinCode = parentalControlModel.pinCode()
                val parentalControl = ParentalControl()
                // The server flags are strings, so both the string and boolean forms are set
                // together.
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
                val activeProfile = profileManager.getActiveProfile()
                // Throws from get() itself, before anything is subscribed.
                if (activeProfile == null) {
                    throw IllegalStateException("No active profile")
                }
                val account = activeProfile.account
                account.pin_enabled = true
                account.parental_control_enabled = true
                return updateCompletable.c(hu.akarnokd.rxjava3.interop.e_2.a(profileManager.updateProfile(activeProfile).p()))
            }
            4 -> {
                val contentData = (target as MovieInfoModel).contentData
                // A missing value throws here rather than emitting a null.
                if (contentData == null) {
                    throw NoSuchElementException()
                }
                return p_2.d(contentData)
            }
            else -> {
                val updateContentPurchases = target as ContentPurchaseSync
                // Without both ids no request is made and the database is left as it is.
                if (updateContentPurchases.userManager.userId() == null || updateContentPurchases.accountId == null) {
                    return p_2.d(Collections.emptyList<PurchasedData>())
                }

                // request the purchased offers for content
                val dataSource = updateContentPurchases.purchaseDb
                val log = ContentPurchaseSync.LOGGER
                try {
                    val userId = updateContentPurchases.userManager.userId()
                    val accountId = updateContentPurchases.accountId
                    val purchasedObservable = updateContentPurchases.vendingApi.getPurchased(userId, accountId, "content", null, null, null)
                    val purchasedResponse = nh.a_2.a(purchasedObservable.r(h1_2.a_2.a)) as PurchasedResponse?
                    log.e("got purchased offers")
                    // A null response or null list leaves the existing rows. Old rows are deleted
                    // before the insert so stale purchases don't remain.
                    if (purchasedResponse != null && purchasedResponse.purchase_infos != null) {
                        log.e("remove existing CONTENT purchases from db")
                        dataSource.deleteContentPurchases()

                        // add Db records for each purchase
                        dataSource.insertAll(purchasedResponse.purchase_infos)
                    }
                } catch (e: HttpException) {
                    // The HTTP failure becomes a VendingException carrying the response.
                    log.error("updateContentPurchases: get purchased response failed: " + e.cause)
                    throw VendingException(e.response())
                } catch (e: RuntimeException) {
                    // A wrapped IOException is unwrapped and rethrown as is; any other runtime
                    // exception is rethrown unchanged.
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
                // Read back from the database, not the response, so the cache matches stored rows
                // even when nothing was inserted.
                val purchasedDataList = updateContentPurchases.purchaseDb.loadPurchases()
                for (purchasedData in purchasedDataList) {
                    val entry = PurchaseEntry(purchasedData)
                    val offerId = purchasedData.offer_id

                    // add (offerId, entry) to map
                    offerPurchaseMap.put(offerId, entry)
                    offerIds.add(offerId)

                    // active and canceled purchases count as purchased
                    val statusStr: String = purchasedData.status
                    // Compared ignoring case. A null status fails here because the variable is
                    // typed non-null.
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

                    updateContentPurchases.offerPurchases = offerPurchaseMap;

                    updateContentPurchases.purchasedSkuIds = purchasedSkuIds

                }

                // Returns every stored row, including purchases that aren't active.
                return p_2.d(purchasedDataList)

            }

        }
    }
}
