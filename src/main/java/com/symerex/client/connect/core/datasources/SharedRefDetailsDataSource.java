/*
 * Fetches shared-ref details for a set of ids within the current regions. useRegion becomes true
 * or null, never false. The response is flattened with ResponseMapper kind 9 and each entry is
 * mapped to ContentData with ContentMapperFunction kind 6. Errors are logged by SwitchingCallback
 * kind 0 and still delivered to the subscriber. Subscription runs on the IO scheduler.
 */
package com.symerex.client.connect.core.datasources;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.util.SharedRefApi;

import app.core.AppComponent;

import rx.Observable;
import rx.functions.Actions;
import rx.schedulers.Schedulers;

/**
 * Provides details for a provided set of shared refs (ids).
 */
public final class SharedRefDetailsDataSource extends ContentDataSource<RegionSortedIds> {

    public static final int initialIndex = 0;

    public SharedRefDetailsDataSource() {
        super(Type.SHARED_REF_DETAILS, RegionSortedIds.class);
    }

    @Override
    public Observable<ContentData> fetch(RegionSortedIds ids) {
        AppComponent appComponent = (AppComponent) AppManager.dependencies;
        Observable observable = SharedRefApi
                .fetchSharedRefs(ids.refIds, appComponent.getRegionManager().getRegions(),
                        ids.useRegion ? true : null)
                .flatMap((rx.functions.Func1) new ResponseMapper(9))
                .map(new ContentMapperFunction(6));

        // Errors are logged; next and completion events pass through untouched.
        SwitchingCallback errorLogger = new SwitchingCallback(0);
        // Empty actions let next and completion events pass; only the error slot has behavior.
        var emptyAction = Actions.empty();
        rx.internal.util.ActionObserver observer = new rx.internal.util.ActionObserver<>(emptyAction, errorLogger, emptyAction);
        // OnSubscribeDoOnEach calls the observer and then forwards each event, so an error still
        // reaches the subscriber after it is logged.
        return Observable.unsafeCreate(
                new rx.internal.operators.OnSubscribeDoOnEach<>(observable, observer))
                .subscribeOn(Schedulers.io());
    }

    @Override
    public boolean isCacheable() {
        return false;
    }

}
