package com.symerex.client.connect.core.datasources;

import com.symerex.client.connect.core.AppManager;

import app.core.AppComponent;
import strings.Dictionary;
import app.tiles.TileTransformer;

import rx.Observable;

/**
 * This data source provides a list of items fetched from the "marketing-tiles" tile of
 * the aggregator service.
 */
public final class MarketingDataSource extends ContentDataSource {
	public final Dictionary source;

	public MarketingDataSource(Dictionary source) {
		super(Type.MARKETING, null);
		this.source = source;
	}

	@Override
	public final Observable<ContentData> fetch(Object o) {
		// Always requests the fixed tile id marketing-tiles, and the fetch argument is ignored.
		return ((AppComponent) AppManager.dependencies).getAggregator().getTile("marketing-tiles")
				.flatMap((rx.functions.Func1) new TileTransformer(this, 3))
				.map(new ContentMapper(1));
	}

	@Override
	public final boolean isPersistent() {
		return false;
	}
}
