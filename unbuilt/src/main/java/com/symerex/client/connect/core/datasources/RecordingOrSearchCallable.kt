package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.ondemand.SearchRequest
import com.symerex.client.connect.core.recording.QuotaType
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.ui.alert.SimpleException
import com.symerex.client.connect.core.util.FeatureFlags
import di.AppGraph
import mappers.ResultMapper
import paging.PagedCursor

import rx.internal.operators.EmptyObservableHolder

/**
 * Builds the observable for a recording data source (type 0) or a recommendations data source (other types).
 */
class RecordingOrSearchCallable(
    val datasource: ContentDataSource<*>,
    val request: Any?,
    val type: Int
) : mh.e_2<Any?> {

    /**
     * Type 0 needs a BaseRecordingDataSource and a RecordingRequestType. Any other type needs a
     * PersonalRecommendationsDataSource and a RecommendationRequest. Wrong kinds throw
     * ClassCastException.
     */
    override fun call(): Any? {
        when (type) {
            0 -> {
                val recordingSource = datasource as BaseRecordingDataSource
                val requestType = request as RecordingRequestType?
                recordingSource.moreAvailable = false
                val result: rx.n_2<*>
                // With a ZERO quota no recordings are queried for any request type.
                if (RecordingManager.quotaType == QuotaType.ZERO) {
                    result = EmptyObservableHolder.b
                } else {
                    when (requestType) {
                        RecordingRequestType.SERIES -> {
                            result = recordingSource.getSeriesRecordingsObservable()
                        }
                        RecordingRequestType.EPISODES -> {
                            // The cursor is built once and kept on the source, so later calls go
                            // on paging instead of starting over.
                            if (recordingSource.episodeCursor == null) {
                                recordingSource.episodeCursor = PagedCursor(
                                    BaseRecordingDataSource.EpisodeRecordingsSource(
                                        recordingSource.pageSize, recordingSource.getEpisodeRecordingsQuery()),
                                    recordingSource.pageSize)
                            }
                            // RecordingNextCallable returns null when no cursor exists.
                            val pages: rx.n_2<Any?> = rx.n_2.p(RecordingNextCallable(recordingSource, 0))
                            result = pages.l(ObservableMapper({ page -> recordingSource.mapEpisodeRecordingsPage(page) }, 0))
                        }
                        RecordingRequestType.RECORDINGS -> {
                            if (recordingSource.episodeCursor == null) {
                                // RECORDINGS stores its cursor in episodeCursor too. A cursor
                                // already there is kept, whichever branch built it.
                                recordingSource.episodeCursor = recordingSource.createRecordingCursor()
                            }
                            // RecordingPageCallable with type 1 reads episodeCursor, the cursor
                            // set just above.
                            val pages: rx.n_2<Any?> = rx.n_2.p(RecordingPageCallable(recordingSource, 1))
                            result = pages.l(CursorPageMapper({ page -> recordingSource.mapRecordingCursorPage(page) }, 1))
                        }
                        RecordingRequestType.INDIVIDUAL -> {
                            // INDIVIDUAL shares episodeCursor with the EPISODES and RECORDINGS
                            // branches. It builds a cursor only when none exists.
                            if (recordingSource.episodeCursor == null) {
                                recordingSource.episodeCursor = PagedCursor(
                                    BaseRecordingDataSource.IndividualRecordingsSource(
                                        recordingSource.pageSize, recordingSource.getIndividualRecordingsQuery()),
                                    recordingSource.pageSize)
                            }
                            val pages: rx.n_2<Any?> = rx.n_2.p(RecordingNextCallable(recordingSource, 1))
                            result = pages.l(ObservableMapper({ page -> recordingSource.mapIndividualRecordingsPage(page) }, 1))
                        }
                        else -> {
                            // A null request type and any type not listed end with a
                            // SimpleException.
                            result = rx.n_2.j(SimpleException("This type of ContentData is not supported"))
                        }
                    }
                }
                return result
            }
            else -> {
                val recommendationsSource = datasource as PersonalRecommendationsDataSource
                val recommendationRequest = request as RecommendationRequest
                val result: rx.n_2<*>
                // A page size of 0 means no request is sent and moreAvailable is cleared.
                if (recommendationsSource.pageSize == 0) {
                    recommendationsSource.moreAvailable = false
                    result = EmptyObservableHolder.b
                } else {
                    // The active profile id is set before either branch, so both requests carry
                    // it.
                    recommendationRequest.profileId =
                        (AppManager.appGraph as AppGraph).getProfile().getActiveProfileId()
                    if (FeatureFlags.isRecommendationsEnabled()) {
                        result = recommendationsSource.fetchRecommendations(recommendationRequest)
                    } else {
                        // With recommendations off, only the profile id and recommendation_type
                        // are copied into a new SearchRequest. addDefaultParams supplies the rest.
                        val searchRequest = SearchRequest()
                        searchRequest.profileId = recommendationRequest.profileId
                        searchRequest.putParam("recommendation_type", recommendationRequest.params["recommendation_type"], false)
                        searchRequest.addDefaultParams()
                        val repository = AppManager.services.getOnDemandRepository()
                        // ContinuationFunction type 4 turns the SearchResponse into ContentData
                        // using this repository and search request.
                        result = repository.api.getRecommendations(searchRequest.profileId, repository.session.getAccountId(),
                            searchRequest.getParam("recommendation_type"), searchRequest.getParam("facets"),
                            searchRequest.getStartIndex(), searchRequest.getLength(), searchRequest.getParam("regions"))
                            .l(ContinuationFunction(4, repository, searchRequest))
                            .l(ResultMapper(recommendationsSource, 6))
                    }
                }
                return result
            }
        }
    }
}
