package com.symerex.client.connect.core.datasources;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.Constants;
import com.symerex.client.connect.core.aggregator.rest.AggregatorRequest;
import com.symerex.client.connect.core.ui.alert.SimpleException;

import app.core.AppComponent;

import rx.Observable;

/**
 * This data source provides a list of items fetched based on requesting a list of
 * content tiles from the aggregator service.
 */
public final class AggregatorListDataSource extends ContentDataSource {
	
	public AggregatorListDataSource() {
		super(Type.AGGREGATOR_LIST, AggregatorRequest.class);
	}

	@Override
	public final Observable fetch(Object o) {
		AggregatorRequest request = (AggregatorRequest) o;
		Constants.AggregatorRequestType requestType = request.getRequestType();

		// A missing type is reported through the returned Observable, not thrown.
		if (requestType == null) {
			return Observable.error(new SimpleException("RequestData does not have correct type!"));
		}

		switch (requestType) {
			// TILE_BY_NAME is served by the same featured request.
			case TILE_BY_NAME:
			case FEATURED:
				// Handle requests for featured/columns
				return ((AppComponent) AppManager.dependencies).getAggregator().getFeatured()
						.toList().flatMap(new SearchResultsMapper(0, this, requestType, request));
			case TILE_BY_ID:
				// Handle requests for individual tiles
				cacheable = false;
				
				String id = request.getTileIdentifier();
				
				return ((AppComponent) AppManager.dependencies).getAggregator().getTile(id)
						.flatMap(new ContentMappers(0))
						.map(new ResponseMapper(0));
			// Unlike the other cases, this throws from fetch itself instead of emitting an error.
			case TILE_LIST:
				// Arbitrary requests currently not supported
				throw new IllegalArgumentException("Arbitrary TILE LIST Unsupported. Currently only mobile" +
						" featured screen is supported.");
			default:
				return Observable.error(new SimpleException("RequestData does not have correct type!"));
		}
	}

	@Override
	public final boolean isPersistent() {
		return false;
	}
}
