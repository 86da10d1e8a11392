/*
 * Builds and runs the queries that find content related to one item, choosing between a genre
 * search and a recommendation request. fetchRelated is the entry point: it screens out null and
 * restricted items, sends phone VOD clips and music through createSearchRequest and searchContent,
 * and sends everything else through buildRecommendationRequest to a related-content data source.
 * Device type, client configuration, user regions and the search repository are read once in init
 * and shared by these methods, so AppManager's dependencies and bootstrap must be ready before a
 * loader is created. Every path returns an RxJava 3 Single of a list, which is empty when no query
 * applies.
 */
package com.symerex.client.connect.core.models

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataSource
import com.symerex.client.connect.core.datasources.ContentDataSourceFactory
import com.symerex.client.connect.core.datasources.ContentDataUtils
import com.symerex.client.connect.core.datasources.RecommendationRequest
import com.symerex.client.connect.core.ondemand.SearchRepository
import com.symerex.client.connect.core.ondemand.SearchRequest
import com.symerex.client.connect.core.util.ConnectUtils
import com.symerex.client.connect.core.util.clientconfig.ClientConfig
import com.symerex.client.rest.data.VideoOnDemandData
import com.symerex.client.util.StringUtils
import app.core.AppComponent
import hu.akarnokd.rxjava3.interop.RxJavaInterop
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import search.SearchResultMapper

/**
 * This class centralizes all work related to searching for
 * the more like this data for different UIs
 *
 */
class RelatedContentLoader {

    val isTablet: Boolean
    val clientConfig: ClientConfig
    val userRegions: String
    val onDemand: SearchRepository

    /**
     * Reads the app graph once at construction. The casts throw ClassCastException if
     * AppManager.dependencies is not an AppComponent, so construction fails there.
     */
    init {
        this.isTablet = ConnectUtils.isTablet()
        val coreComponent = AppManager.dependencies
        this.clientConfig = (coreComponent as AppComponent).clientConfig()
        this.userRegions = (coreComponent as AppComponent).userProfile().userRegions
        this.onDemand = AppManager.bootstrap.onDemand
    }

    /**
     * Builds a VOD search matched on the item's genre_list, joined with commas through
     * listToString. Empty genres give an empty genre_list param. Results use range 0 to 20, are
     * sorted by start_of_availability descending, are limited to the user's regions and are marked
     * no-cache.
     */
    fun createSearchRequest(videoOnDemandData: VideoOnDemandData): SearchRequest {
        val gsonGenreList = videoOnDemandData.genre_list
        val genreList = if (StringUtils.isNotEmpty(gsonGenreList)) {
            StringUtils.listToString(gsonGenreList, ",")
        } else {
            ""
        }
        return SearchRequest().apply {
            setRefType(SearchRequest.RefType.VOD)
            addParam("genre_list", genreList, false)
            addParam("media_class", "tv,vod", false)
            setSort("start_of_availability", "desc")
            cacheControl = "no-cache"
            setRange(0, 20)
            setRegions(userRegions)
        }
    }

    /**
     * Returns null when no recommendation applies: on a tablet without an asset id, or for an item
     * that is neither a series nor a movie. The tablet check calls ConnectUtils.isTablet() at call
     * time rather than reading the cached field.
     */
    fun buildRecommendationRequest(
        contentData: ContentData,
        includeNetwork: Boolean
    ): RecommendationRequest? {
        val recommendationRequest = RecommendationRequest().apply {
            contentId = contentData.assetId
        }

        // Tablets need a content id to ask for recommendations
        if (contentData.assetId.isNullOrEmpty() && ConnectUtils.isTablet()) {
            return null
        }

        val recommendationType: SearchRequest.RecommendationType

        // Series are requested by the series id with source type series. Every non-series path
        // below uses source type shared_ref and the MOVIE recommendation type.
        if (contentData.type == ContentData.Type.SERIES) {
            recommendationRequest.sourceType = "series"
            recommendationRequest.refId = contentData.id
            recommendationRequest.refType = "series"
            recommendationType = SearchRequest.RecommendationType.SERIES
        } else {
            if (contentData.contentType != ContentData.ContentType.MOVIE) {
                return null
            }
            // Only phones fill in refId and refType. On a tablet, or for a movie whose refType is
            // neither vod nor shared_ref, both stay unset and refTypes ends up null.
            if (!ConnectUtils.isTablet()) {
                when {
                    "vod".equals(contentData.refType, true) -> {
                        recommendationRequest.refId = contentData.id
                        recommendationRequest.refType = "vod"
                    }
                    "shared_ref".equals(contentData.refType, true) -> {
                        // Use the first VOD asset inside the shared ref
                        val asset = if ("shared_ref".equals(
                                contentData.refType,
                                true
                            )
                        ) {
                            // Takes the first asset whose refType is vod, ignoring case. If there
                            // is none, refId is null while refType is still vod.
                            contentData.sharedRefAssets.find { "vod".equals(it.refType, ignoreCase = true) }
                        } else null
                        recommendationRequest.refId = asset?.id
                        recommendationRequest.refType = "vod"
                    }
                }
            }
            recommendationRequest.sourceType = "shared_ref"
            recommendationType = SearchRequest.RecommendationType.MOVIE
        }

        recommendationRequest.addParam(
            "recommendation_type",
            recommendationType.toString(),
            false
        )

        // The network param is added only when includeNetwork is true and the exclusive-network
        // string has text.
        if (includeNetwork) {
            val exclusiveNetwork = ContentDataUtils.getExclusiveNetworks(contentData, clientConfig)
            if (StringUtils.hasText(exclusiveNetwork)) {
                recommendationRequest.addParam("network", exclusiveNetwork, false)
            }
        }

        // The related content search reads the ref types as a list.
        recommendationRequest.refTypes = recommendationRequest.refType?.let { listOf(it) }
        return recommendationRequest
    }

    /**
     * Chooses the lookup in a fixed order. Null and restricted items give an empty list without
     * any request; then come phone VOD clips, then phone VOD music, then recommendations for
     * everything else. For example, a restricted movie on a phone returns an empty list before any
     * recommendation is built.
     */
    fun fetchRelated(contentData: ContentData?): Single<List<ContentData>> {

        // Guard against null ContentData
        if (contentData == null) {
            return Single.just(emptyList())
        }

        // On phones, VOD clips and music are looked up with a genre search
        val isVodOnPhone =
            !isTablet && "vod".equals(contentData.refType, true)

        if (contentData.isRestricted) {
            return Single.just(emptyList<ContentData>())
        }

        if (ContentData.ContentType.CLIP == contentData.contentType &&
            isVodOnPhone
        ) {
            // Clips reuse the genre search and add an em_format_ssi filter of clip,feature.
            val customSearchRequest = createSearchRequest(contentData.vodData)
            customSearchRequest.addParam("em_format_ssi", "clip,feature", false)
            return searchContent(customSearchRequest)
        }
        if (ContentData.ContentType.MUSIC == contentData.contentType &&
            isVodOnPhone
        ) {
            // Music adds a music category filter on top of the genre search and sets media_class
            // to tv,vod again.
            val customSearchRequest = createSearchRequest(contentData.vodData)
            customSearchRequest.addParam("category", "music", false)
            customSearchRequest.addParam("media_class", "tv,vod", false)
            return searchContent(customSearchRequest)
        } else {
            val data = ContentDataSourceFactory.create(
                ContentDataSource.Type.RELATED_CONTENT
            )
            // Recommendations are fetched with a page size of 15, and the exclusive-network param
            // is enabled.
            data.setPageSize(15)
            val recommendationRequest = buildRecommendationRequest(contentData, true)
            // A null request from buildRecommendationRequest becomes an empty list. Otherwise the
            // RxJava 1 load is bridged to RxJava 3, subscribed on the io scheduler and collected
            // into one list.
            return if (recommendationRequest == null) {
                Single.just(
                    emptyList<ContentData>()
                )
            } else RxJavaInterop.toV3Observable(data.load(recommendationRequest))
                .subscribeOn(Schedulers.io()).toList()
        }
    }

    /**
     * Runs the search on the io scheduler and maps each result with SearchResultMapper. single
     * emits an empty list when the search completes with nothing, and fails with
     * IllegalArgumentException if more than one result arrives.
     */
    fun searchContent(request: SearchRequest): Single<List<ContentData>> =
        RxJavaInterop.toV3Observable(onDemand.search(request))
                .subscribeOn(Schedulers.io())
                .map(SearchResultMapper.INSTANCE).single(
            emptyList<ContentData>()
        )
}
