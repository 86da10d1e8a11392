/*
 * Serves catch-up content through CallableAdapter kind 0. Wrapping it in Observable.defer means
 * the work runs on each subscription rather than when fetch is called, and the results are never
 * cached.
 */
package com.symerex.client.connect.core.datasources;

import rx.Observable;

/**
 * Provides catch-up content for the given {@link CatchupParams}.
 */
public final class CatchupDataSource extends ContentDataSource<CatchupParams> {

    public CatchupDataSource() {
        super(Type.CATCHUP, CatchupParams.class);
    }

    @Override
    public Observable<ContentData> fetch(CatchupParams catchupParams) {
        return Observable.defer((rx.functions.Func0) new CallableAdapter(0, this, catchupParams));
    }

    @Override
    public boolean isCacheable() {
        return false;
    }
}
