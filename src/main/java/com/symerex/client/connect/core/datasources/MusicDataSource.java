package com.symerex.client.connect.core.datasources;

import com.symerex.client.connect.core.ondemand.SearchRequest;

/**
 * This data source is used specifically for making requests related to music, based on a
 * customized request for VOD items of the music category.
 */
public final class MusicDataSource extends SearchBackedDataSource {
	public MusicDataSource() {
		super(Type.MUSIC);
	}

	@Override
	public final Object buildRequest() {
		SearchRequest search = new SearchRequest();
		search.setRefType(SearchRequest.RefType.VOD);
		search.putParam("category", "music", false);
		// Fields and directions pair by position: popularity and newest availability first, then
		// name in ascending order.
		search.setSort("ott_popularity,start_of_availability,name", "desc,desc,asc");
		return search;
	}
}
