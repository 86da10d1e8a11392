/*
 * Runs a paged search with the request's parameters and turns the response into data source
 * results. fetch first writes the data source's current offset into the request, optionally adds
 * user filters, then calls one of three search endpoints. Each response page goes through
 * PageMapper at that same offset and then through DataSourceResultMapper. Every endpoint is called
 * with the default cache time.
 */
package com.symerex.client.connect.core.datasources;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.util.AppConfig;
import com.symerex.client.connect.core.util.ConnectUtils;
import com.symerex.client.connect.core.util.UriParameters;
import com.symerex.client.rest.GuideAPI;
import com.symerex.client.rest.MobiRestConnector;
import com.symerex.client.util.StringUtils;
import com.symerex.client.util.TimeUtil;

import app.core.AppComponent;

import com.symerex.client.connect.core.ondemand.SearchRepository;

import paging.PageMapper;

import java.util.HashMap;

import rx.Observable;

/**
 * This data source provides a list of content items fetched based on a specific search
 * query request, with pagination supported.
 */
public final class FullSearchDataSource extends ContentDataSource {
	public FullSearchDataSource() {
		super(Type.FULL_SEARCH_QUERY, FullSearchRequest.class);
	}

	@Override
	public final Observable fetch(Object o) {
		FullSearchRequest request = (FullSearchRequest) o;
		// Written before params is read, so the page requested matches the offset handed to
		// PageMapper.
		UriParameters.putIntParam(request, "offset", offset);

		if (request.applyUserFilters) {
			if (ConnectUtils.isTimezoneEnabled()) {
				request.putParam("timezone", TimeUtil.getTimeZoneId(), false);
			}
			// Get the genres that should be excluded from search results
			String excludedGenres = AppConfig.getExcludedGenres();
			// The regions parameter is added only together with excluded genres; a blank exclusion
			// list sends neither.
			if (StringUtils.isNotBlank(excludedGenres)) {
				request.putParam("exclude_genre", excludedGenres, false);
				request.putParam("regions", ((AppComponent) AppManager.dependencies).getUserSettings().getDynamicSortedUserRegion(), false);
			}
		}

		HashMap<String, String> params = request.params;
		Observable results;
		// useCache chooses the shared-grouping endpoints, V2 or original depending on a feature
		// flag, rather than a different cache time; otherwise plain search details is used.
		if (request.useCache) {
			SearchRepository repository = AppManager.bootstrap.getOnDemandApi();
			String cacheTime = MobiRestConnector.CACHE_TIME_DEFAULT;
			boolean groupingV2 = ConnectUtils.isSearchGroupingV2Enabled();
			GuideAPI api = repository.guideApi;
			results = (groupingV2
					? api.searchDetailsWithSharedGroupingV2(cacheTime, params)
					: api.searchDetailsWithSharedGrouping(cacheTime, params))
					.map(new PageMapper(offset));
		} else {
			SearchRepository repository = AppManager.bootstrap.getOnDemandApi();
			String cacheTime = MobiRestConnector.CACHE_TIME_DEFAULT;
			results = repository.guideApi.searchDetails(cacheTime, params)
					.map(new PageMapper(offset));
		}
		return results.flatMap(new DataSourceResultMapper(this, 1));
	}

	@Override
	public final boolean isPersistent() {
		return false;
	}


}
