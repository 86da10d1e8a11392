package com.symerex.client.connect.core.datasources;

import com.symerex.client.connect.core.ondemand.SearchRequest;

/**
 * This data source is used specifically for making requests related to on now movies,
 * based on a customized request that adds the movies category.
 */
public final class MoviesOnNowDataSource extends LiveSearchDataSource {

	public MoviesOnNowDataSource() {
		super(Type.MOVIES_ON_NOW);
	}

	@Override
	public final SearchRequest buildRequest() {
		SearchRequest request = super.buildRequest();

		// Narrows the parent's live search request to the movies category, keeping all its other
		// parameters.
		request.putParam("category", "movies", false);

		return request;
	}
}
