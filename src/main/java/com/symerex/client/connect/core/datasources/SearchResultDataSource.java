package com.symerex.client.connect.core.datasources;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.ondemand.SearchRequest;
import com.symerex.client.connect.core.util.AppConfig;

/**
 * Data Source implementation to provide a list of {@link ContentData} objects based on
 * search criteria.
 */
public final class SearchResultDataSource extends ContentDataSource
{
	public SearchResultDataSource()
	{
		super(Type.SEARCH_RESULT, SearchRequest.class);
		// Results are requested 25 at a time, and setPaging below sends this count with the
		// current page offset.
		pageSize = 25;
	}

	@Override
	public final rx.Observable loadData(final Object o)
	{
		final SearchRequest request = (SearchRequest) o;
		// Defaults are applied before paging is set, so the offset and count written below hold
		// whatever the defaults contain.
		if (request.useDefaults)
		{
			AppConfig.applyDefaults(request);
		}
		// set the paging information (page offset and count) in the query
		request.setPaging(offset, pageSize);
		// Mapper type 4 copies hasMore from the returned page and clears it when the page is
		// empty.
		return AppManager.bootstrap.getOnDemandApi().searchItems(request)
		               .flatMap(new DataSourceResultMapper(this, 4));
	}

	@Override
	public final boolean isCacheable()
	{
		return false;
	}
}
