/*
 * Provides content related to a given item. With recommendations enabled it uses the inherited
 * fetchRecommendations; otherwise it builds a SearchRequest from the request's ref id and ref
 * types and calls the guide related-content endpoint. That response is chained through
 * SwitchFunction and MappingFunction. The same flag decides whether the source is persistent.
 */
package com.symerex.client.connect.core.datasources;

import com.symerex.client.auth.AuthController;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.ondemand.SearchRepository;
import com.symerex.client.connect.core.ondemand.SearchRequest;
import com.symerex.client.connect.core.networks.SwitchFunction;
import com.symerex.client.connect.core.util.ConnectUtils;
import com.symerex.client.rest.GuideAPI;
import com.symerex.client.rest.data.RecommendationsResponse;
import com.symerex.client.util.StringUtils;

import app.core.AppComponent;

import rx.Observable;
import rx.internal.operators.EmptyObservableHolder;

public final class RelatedContentDataSource extends RecommendationsDataSource {
	public final AuthController authController;

	public RelatedContentDataSource(AuthController authController) {
		super(Type.RELATED_CONTENT);
		this.authController = authController;
	}

	@Override
	public final Observable<RecommendationsResponse> requestRecommendations(RecommendationRequest request) {
		GuideAPI api = AppManager.bootstrap.getGuideApi();
		// Any contentType other than series, ignoring case, is sent as shared_ref; with
		// contentType "Series" and contentKind "vod" the joined value is "series|vod".
		String refType = "series".equalsIgnoreCase(request.contentType) ? "series" : "shared_ref";

		String profile = ((AppComponent) AppManager.dependencies).getUserSettings().getActiveProfileId();
		String refTypes = refType + "|" + request.contentKind;
		return api.getRelatedContent(profile, refTypes, authController.getAccountId(), request.params);
	}

	@Override
	public final boolean isPersistent() {
		return ConnectUtils.isRecommendationsEnabled();
	}

	@Override
	public final Object buildRequest() {
		return new RecommendationRequest();
	}

	@Override
	public final Observable fetchData(Object o) {
		RecommendationRequest recommendationRequest = (RecommendationRequest) o;
		Observable obs;
		if (ConnectUtils.isRecommendationsEnabled()) {
			// Get recommendations from the recommendations API
			if(ConnectUtils.isOutOfHomeEnabled() ) {
				recommendationRequest.putParam("is_out_of_home_enabled", Boolean.toString(ConnectUtils.isOutOfHomeEnabled()), false);
			}
			obs = fetchRecommendations(recommendationRequest);
		} else {
			// Otherwise search for related content
			SearchRequest searchRequest;
			// Both refId and refTypes must be set; if either is null, the result is an empty
			// Observable that completes without items.
			if (recommendationRequest.refId != null && recommendationRequest.refTypes != null) {
				searchRequest = new SearchRequest();
				searchRequest.putParam("ref_id", recommendationRequest.refId, false);
				searchRequest.putListParam("ref_types", recommendationRequest.refTypes);
				searchRequest.putParam("recommendation_type", recommendationRequest.params.get("recommendation_type"), false);
				searchRequest.build();
			} else {
				searchRequest = null;
			}
			if (searchRequest == null) {
				obs = EmptyObservableHolder.instance();
			} else {
				SearchRepository repository = AppManager.bootstrap.getOnDemandApi();
				// After build, an empty ref_id or empty ref types produce an error Observable with
				// IllegalArgumentException instead of a network call.
				obs = (!StringUtils.isNullOrEmpty(searchRequest.getParam("ref_id")) && !StringUtils.isNullOrEmpty(searchRequest.getRefTypes())
						? repository.guideApi.getRelatedContent(searchRequest.getRefTypes(), searchRequest.getParam("ref_id"),
								searchRequest.getParam("recommendation_type"), searchRequest.getParam("facets"),
								searchRequest.getLimit().intValue(), searchRequest.getParam("regions"))
								.flatMap(new SwitchFunction(1, repository, searchRequest))
						: Observable.error(new IllegalArgumentException("Request parameters are invalid")))
						.flatMap(new MappingFunction(this, 2));
			}
		}
		return obs;
	}

	@Override
	public final int pageLength() {
		// Returns the pageSize field, which RelatedToRecentsDataSource.setPageSize also writes.
		return pageSize;
	}
}
