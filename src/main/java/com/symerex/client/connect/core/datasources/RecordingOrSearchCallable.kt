/*
 * Builds the Rx stream behind a data source on call. Type 0 serves a BaseRecordingDataSource by
 * recording request type. It reuses a cursor stored on the source across calls, so each
 * subscription pulls one more page. Other types serve a PersonalRecommendationsDataSource, either
 * through fetchRecommendations or, with recommendations disabled, through the guide API's
 * recommendations call. In both cases the raw result is mapped into content.
 */
package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.ondemand.SearchRequest
import com.symerex.client.connect.core.recording.QuotaType
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.ui.alert.SimpleException
import com.symerex.client.connect.core.featureflags.FeatureFlags
import app.core.AppComponent
import mappers.ResultMapper
import pagination.PagedCursor

import rx.internal.operators.EmptyObservableHolder

/**
 * Builds the observable for a recording data source (type 0) or a recommendations data source (other types).
 */
class RecordingOrSearchCallable(
    val datasource: ContentDataSource<*>,
    val request: Any?,
    val type: Int
) : rx.functions.Func0<Any?> {

    override fun call(): Any? {
        when (type) {
            0 -> {
                val recordingSource = datasource as BaseRecordingDataSource
                val requestType = request as RecordingRequestType?
                recordingSource.moreAvailable = false
                val result: rx.Observable<*>
                // With zero quota there are no recordings to list, so an empty stream is returned
                // without touching any cursor.
                if (RecordingManager.quotaType == QuotaType.ZERO) {
                    result = EmptyObservableHolder.instance<Any?>()
                } else {
                    when (requestType) {
                        RecordingRequestType.SERIES -> {
                            result = recordingSource.getSeriesRecordingsObservable()
                        }
                        RecordingRequestType.EPISODES -> {
                            // The cursor is created only once; later calls keep the same cursor
                            // and read its next page, so reset paging by clearing episodeCursor.
                            if (recordingSource.episodeCursor == null) {
                                recordingSource.episodeCursor = PagedCursor(
                                    recordingSource.SeriesDedupCursor(
                                        recordingSource.pageSize, recordingSource.getEpisodeRecordingsQuery()),
                                    recordingSource.pageSize)
                            }
                            // fromCallable reads the cursor when the stream is subscribed, not
                            // when it is built here.
                            val pages: rx.Observable<Any?> = rx.Observable.fromCallable(RecordingNextCallable(recordingSource, 0))
                            result = pages.flatMap(ObservableMapper({ page -> recordingSource.mapEpisodeRecordingsPage(page) }, 0) as rx.functions.Func1<Any?, rx.Observable<*>>)
                        }
                        RecordingRequestType.RECORDINGS -> {
                            if (recordingSource.episodeCursor == null) {
                                recordingSource.episodeCursor = recordingSource.createRecordingCursor()
                            }
                            val pages: rx.Observable<Any?> = rx.Observable.fromCallable(RecordingPageCallable(recordingSource, 1))
                            result = pages.flatMap(ObservableMapper({ page -> recordingSource.mapRecordingCursorPage(page) }, 1) as rx.functions.Func1<Any?, rx.Observable<*>>)
                        }
                        RecordingRequestType.INDIVIDUAL -> {
                            if (recordingSource.episodeCursor == null) {
                                recordingSource.episodeCursor = PagedCursor(
                                    recordingSource.MovieOrSeriesCursor(
                                        recordingSource.pageSize, recordingSource.getIndividualRecordingsQuery()),
                                    recordingSource.pageSize)
                            }
                            val pages: rx.Observable<Any?> = rx.Observable.fromCallable(RecordingNextCallable(recordingSource, 1))
                            result = pages.flatMap(ObservableMapper({ page -> recordingSource.mapIndividualRecordingsPage(page) }, 1) as rx.functions.Func1<Any?, rx.Observable<*>>)
                        }
                        else -> {
                            result = rx.Observable.error<Any?>(SimpleException("This type of ContentData is not supported"))
                        }
                    }
                }
                return result
            }
            else -> {
                val recommendationsSource = datasource as PersonalRecommendationsDataSource
                val recommendationRequest = request as RecommendationRequest
                val result: rx.Observable<*>
                // A page size of 0 means no items are wanted, so paging is marked finished and the
                // stream is empty.
                if (recommendationsSource.pageSize == 0) {
                    recommendationsSource.moreAvailable = false
                    result = EmptyObservableHolder.instance<Any?>()
                } else {
                    // The active profile id is set before either path, so both the recommendations
                    // call and the search fallback use it.
                    recommendationRequest.profileId =
                        (AppManager.dependencies as AppComponent).getProfile().getActiveProfileId()
                    if (FeatureFlags.isRecommendationsEnabled()) {
                        result = recommendationsSource.fetchRecommendations(recommendationRequest)
                    } else {
                        // Without recommendations, a SearchRequest takes the profile id and the
                        // recommendation_type of the original request before its default params
                        // are added.
                        val searchRequest = SearchRequest()
                        searchRequest.profileId = recommendationRequest.profileId
                        searchRequest.putParam("recommendation_type", recommendationRequest.params["recommendation_type"], false)
                        searchRequest.addDefaultParams()
                        val repository = AppManager.bootstrap!!.getOnDemandApi()
                        // The guide API result goes through ContinuationFunction type 4, which
                        // hits its default branch and merges search results with this repository
                        // and request, and then through ResultMapper for this source.
                        result = repository.guideApi.getRecommendations(searchRequest.profileId, repository.authController.getAccountId(),
                            searchRequest.getParam("recommendation_type"), searchRequest.getParam("facets"),
                            searchRequest.getStartIndex(), searchRequest.getLength(), searchRequest.getParam("regions"))
                            .flatMap(ContinuationFunction(4, repository, searchRequest) as rx.functions.Func1<Any?, rx.Observable<*>>)
                            .flatMap(ResultMapper(recommendationsSource, 6) as rx.functions.Func1<Any?, rx.Observable<*>>)
                    }
                }
                return result
            }
        }
    }
}
