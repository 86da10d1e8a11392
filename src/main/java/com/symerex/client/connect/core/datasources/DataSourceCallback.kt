/*
 * Implements an RxJava Single source whose work is chosen by the type code given at construction,
 * with target and argument cast to whatever that branch expects. Type 0 loads every episode page
 * of a series through an EpisodeProvider, blocking the subscribing thread until all pages arrive,
 * then emits the items without clips. Type 1 hands the subscriber to LocationChecker. Any other
 * code fetches networks by id, caches them in the NetworkCache and emits them.
 */
package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.location.LocationChecker
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.networks.NetworkCache
import com.symerex.client.rest.data.NetworkResponse
import com.symerex.client.util.StringUtils
import app.location.CountryLocation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import rx.Single
import rx.SingleSubscriber
import java.io.IOException
import java.util.ArrayList

class DataSourceCallback(
    @JvmField val type: Int,
    @JvmField val target: Any,
    @JvmField val argument: Any
) : Single.OnSubscribe<Any> {

    override fun call(o: SingleSubscriber<in Any>) {
        when (type) {
            TYPE_LOAD_ALL_EPISODES -> {
                val episodeProvider = target as EpisodeProvider
                val seriesId = argument as String
                val singleSubscriber = o

                Logger2.getInstance().debug("EpisodeProvider", "Load all episodes in parallel")
                // runBlocking holds the subscribing thread until every page is loaded, and the IO
                // dispatcher becomes the context for the parallel async calls made inside
                // loadAllEpisodesInParallel.
                val response = runBlocking {
                    withContext(Dispatchers.IO) {
                        episodeProvider.loadAllEpisodesInParallel(seriesId)
                    }
                }

                // Flatten all responses and filter out "clip" episodes
                val allRaw = response.flatMap { it.items }
                val filtered = allRaw.filterNot { "clip".equals(it.mediaType, ignoreCase = true) }

                singleSubscriber.onSuccess(filtered)
            }
            TYPE_CHECK_LOCATION -> {
                LocationChecker.checkLocation(
                    target as LocationChecker,
                    argument as CountryLocation,
                    o
                )
            }
            else -> {
                // Fetch the networks for the given ids and cache them
                val networkCache = target as NetworkCache
                val networkIds = argument as List<*>
                val singleSubscriber = o
                try {
                    val ids = StringUtils.join(networkIds)
                    val data: NetworkResponse? = networkCache.guideApi.getNetworks(ids).execute().body()
                    // A null body or an empty network list still ends in onSuccess with an empty
                    // list, so a lack of data is never an error; only an IOException from the call
                    // is turned into onError.
                    if (data != null && StringUtils.hasItems(data.networks)) {
                        networkCache.addNetworks(data.networks)
                        singleSubscriber.onSuccess(data.networks)
                    } else {
                        singleSubscriber.onSuccess(ArrayList<Any>())
                    }
                } catch (e: IOException) {
                    Logger2.getInstance().error("b", "Retrofit error thrown:{}", e.message)
                    singleSubscriber.onError(e)
                }
            }
        }
    }

    companion object {
        private const val TYPE_LOAD_ALL_EPISODES = 0
        private const val TYPE_CHECK_LOCATION = 1
    }
}
