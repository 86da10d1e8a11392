/*
 * Streams recently watched content by deferring a DataSourceCallable, expanding its result with
 * DataSourceResultMapper mode 3 and filtering with ResponseMapper mode 6.
 */
package com.symerex.client.connect.core.datasources;

import rx.Observable;

/**
 * This data source provides a list of recently watched items.
 */
public final class RecentlyWatchedDataSource extends ContentDataSource{

	public boolean includeAll = false;
    public boolean loadedOnce= false;

	public RecentlyWatchedDataSource(){
        super(Type.RECENTLY_WATCHED, null);
    }

	/**
	 * Every call sets includeAll to true, whatever mode is passed; RecentsFilterMapper reads
	 * includeAll to skip the availability check.
	 */
	public RecentlyWatchedDataSource(int mode){
		super(Type.RECENTLY_WATCHED, null);
		includeAll = true;
	}

    @Override
    public final Observable<ContentData> fetch(Object o) {
        return rx.Single.defer(
                new DataSourceCallable(this, o)).toObservable()
                .flatMap(new DataSourceResultMapper(this, 3))
                .filter(new ResponseMapper(6));

    }

    @Override
	public final boolean isPersistent(){
		return true;
	}
}
