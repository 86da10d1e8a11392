/*
 * Supplies a deferred reactive source chosen by an integer mode: mode 0 yields an Observable of
 * scheduled recordings for a series model, and every other mode yields a Completable that loads a
 * browse page through its data source. Nothing runs when the loader is built; the work starts in
 * get(), which callers such as Observable.defer invoke at subscription time. The two branches
 * return different stream types, so the caller must pair the mode with the matching defer
 * operator.
 */
package com.symerex.client.connect.core.models;

import app.browse.BrowsePageRequest;

import com.symerex.client.auth.AuthRunnable;
import com.symerex.client.connect.core.ClearFieldsDismissListener;
import com.symerex.client.connect.core.TaggedRunnable;
import com.symerex.client.connect.core.datasources.ContentDataSource;
import com.symerex.client.connect.core.datasources.ContentMapper;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.recording.RecordingUtils;

import hu.akarnokd.rxjava3.interop.RxJavaInterop;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Supplier;
import io.reactivex.rxjava3.schedulers.Schedulers;

public final class DeferredLoader implements Supplier {
    /**
     * Selects the branch in get(): 0 means series recordings, and any other value means browse
     * page loading.
     */
    public final int mode;
    public final Object payload;

    public DeferredLoader(Object payload, int mode) {
        this.mode = mode;
        this.payload = payload;
    }

    @Override
    public final Object get() {
        int mode = this.mode;
        Object obj = this.payload;
        switch (mode) {
            case 0:
                // Upcoming programs of a series that is set for recording
                SeriesModel seriesModel = (SeriesRecordingModel2) obj;
                // Dereferences the model so that a null payload fails here with a
                // NullPointerException before any lookup.
                seriesModel.getClass();
                RecordingUtils recordingUtils = RecordingUtils.INSTANCE;
                String seriesId = seriesModel.seriesId;
                if (RecordingUtils.isSeriesRecordingSet(seriesId, null)) {
                    Logger2.getInstance().debug("r", "Series Recording Set. Loading upcoming programs scheduled for recording.");
                    // Only the first scheduled-recordings emission that passes the filter is kept,
                    // so the stream emits at most one item.
                    return RxJavaInterop.toV3Observable(recordingUtils.getScheduledRecordings(seriesId, RecordingUtils.getSeriesRecordingKey(seriesId))
                            .filter(new ContentMapper(15)).take(1));
                }
                return Observable.empty();
            default:
                // Loads the data of a browse page when its source is enabled
                BrowsePageRequest browsePageRequest = (BrowsePageRequest) obj;
                ContentDataSource contentDataSource = browsePageRequest.dataSource;
                if (!contentDataSource.isEnabled()) {
                    // A disabled source completes at once and skips the main-thread runnable, the
                    // fetch and the terminate action.
                    return Completable.complete();
                }
                TaggedRunnable taggedRunnable = new TaggedRunnable(browsePageRequest, 7);
                // This is subscribed on its own on the main thread, apart from the returned
                // Completable, so disposing that Completable does not affect it.
                Completable.fromAction(taggedRunnable).subscribeOn(AndroidSchedulers.mainThread()).subscribe();
                // The fetched items are gathered into one list on an io thread, and the success
                // callback then runs on the main thread.
                Single dataFetch = RxJavaInterop.toV3Observable(contentDataSource.fetch(browsePageRequest.extra)).toList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
                Single dataLoad = dataFetch.doOnSuccess(new ClearFieldsDismissListener(browsePageRequest, 26));
                Completable completable = dataLoad.ignoreElement();
                // doOnTerminate runs the action when the load completes or fails, but not when it
                // is disposed.
                return completable.doOnTerminate(new AuthRunnable(browsePageRequest, 8));
        }
    }
}
