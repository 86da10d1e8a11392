/*
 * Fetches marketing tiles for the splash screen and shows them in a Fresco drawee view. One loader
 * is shared through the companion's lazily created instance. loadMarketingTiles first reads the
 * tile size, fade animations and polling interval from resources into fields. It then maps the
 * user case to a tile group, requests that group from an aggregator service, and maps and collects
 * the results on an io thread. The list is delivered on the main thread to PlaybackActionHandler,
 * and a failed request falls back to MarketingTileFallback for the same group.
 */
package com.symerex.client.connect.tv.playback

import android.util.Base64
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import app.tiles.TileRepository
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.view.SimpleDraweeView
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.aggregator.rest.AggregatorAPI
import com.symerex.client.connect.core.datasources.ContentMapper
import com.symerex.client.connect.core.datasources.ContentMappers
import com.symerex.client.connect.core.datasources.MarketingTileFallback
import com.symerex.client.connect.core.util.ConnectUtils
import com.symerex.client.connect.mobile.playback.PlaybackActionHandler
import com.symerex.client.util.StringUtils
import com.summitbroadband.tv.platform.R
import rx.Completable
import rx.schedulers.Schedulers
import rx.android.schedulers.AndroidSchedulers as UiSchedulers
import rx.Subscription as SearchScheduler

/**
 *
 * Class which manages loading a set of tiles as the application is starting up.
 */
class SplashTileLoader {

    var tileRepository: TileRepository? = null
    @JvmField
    var tileWidth: Int = 0
    @JvmField
    var tileHeight: Int = 0
    @JvmField var tileSource: SearchScheduler? = null
    @JvmField
    var fadeInAnimation: Animation? = null
    @JvmField
    var fadeOutAnimation: Animation? = null
    @JvmField var pollingInterval: Int = 0

    /**
     * Loads a set of marketing tiles based on if the user is anonymous or logged in.
     *
     * @param userCase what requirement the user must have to display a specific set of tiles (anon/loggedInOutside/loggedInHome).
     */
    fun loadMarketingTiles(userCase: Int, simpleDraweeView: SimpleDraweeView) {
        // Resources come from the view's context. The fields below are overwritten on every call,
        // even when no group matches and nothing is fetched.
        val context = simpleDraweeView.context
        val res = context.resources

        // retrieve defaults
        tileWidth = res.getInteger(R.integer.tv_splash_width)
        tileHeight = res.getInteger(R.integer.tv_splash_height)
        fadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.tv_fade_in)
        fadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.tv_fade_out)
        pollingInterval = res.getInteger(R.integer.tv_splash_polling_interval)

        // determine group id to pull using api
        var groupId: String? = null
        // Only 0, 1 and 2 select a group. Any other user case leaves groupId null, so no request
        // is made.
        when (userCase) {
            0 -> groupId = "anon-marketing-tiles"
            1 -> groupId = "outofhome-marketing-tiles"
            2 -> groupId = "inhome-marketing-tiles"
        }

        if (StringUtils.isNotEmpty(groupId)) {
            val splashAPI = AppManager.bootstrap.getServiceFactory().getNewService(AggregatorAPI::class.java)

            // Each call builds a new service and repository and keeps the repository in
            // tileRepository.
            tileRepository = TileRepository(splashAPI)
            // Sets the drawee's fade duration to 0, so images appear without Fresco's own fade.
            simpleDraweeView.hierarchy = GenericDraweeHierarchyBuilder(res)
                    .setFadeDuration(0).build()

            val repository = tileRepository!!
            // The projection is encoded as URL-safe Base64 with no line wrapping, so the encoded
            // text has no +, / or newline characters.
            val projection = Base64.encodeToString(ConnectUtils.getProjection().toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP)
            // "epg_data" and the group id select the tiles. Each response is expanded by
            // ContentMapper(22), each item is mapped by ContentMappers(22), and all items are
            // gathered into one list.
            val request = repository.api.getTile("epg_data", groupId, projection)
                    .flatMap(ContentMapper(22) as rx.functions.Func1<Any?, rx.Observable<Any?>>)
                    .map(ContentMappers(22))
                    .toList()
                    .subscribeOn(Schedulers.io())
                    .observeOn(UiSchedulers.mainThread())
                    .doOnNext(PlaybackActionHandler(3, this, simpleDraweeView))
            val requestFallback = MarketingTileFallback(groupId, simpleDraweeView)
            // Completable.fromObservable discards the emitted list, so the tiles are used only
            // through the doOnNext step above. The subscription is not stored, so nothing here can
            // cancel the request.
            Completable.fromObservable(request.onErrorResumeNext(requestFallback as rx.functions.Func1<Throwable, rx.Observable<List<Any?>>>)).subscribe()
        }
    }

    companion object {

        /**
         * Created on the first read of instance and reused after that. Because loader is a public
         * var, assigning it replaces the shared loader.
         */
        var loader: SplashTileLoader? = null

        val instance: SplashTileLoader
            get() {
                if (loader == null) {
                    loader = SplashTileLoader()
                }
                return loader as SplashTileLoader
            }

        /** The shared loader, as [instance] (the form Kotlin callers write as a call). */
        @JvmName("sharedInstance")
        fun getInstance(): SplashTileLoader = instance
    }
}
