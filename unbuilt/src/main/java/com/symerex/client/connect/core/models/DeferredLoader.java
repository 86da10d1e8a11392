package com.symerex.client.connect.core.models;

import app.browse.BrowsePageRequest;

import com.symerex.client.auth.AuthRunnable;
import com.symerex.client.connect.core.ClearFieldsDismissListener;
import com.symerex.client.connect.core.TaggedRunnable;
import com.symerex.client.connect.core.datasources.ContentDataSource;
import com.symerex.client.connect.core.datasources.ContentMapper;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.recording.RecordingUtils;

import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.operators.single.SingleObserveOn;

/**
 * Deferred source whose mode selects the payload type: 0 expects a SeriesRecordingModel2, and any
 * other value expects a BrowsePageRequest.
 */
public final class DeferredLoader implements gf.g_2 {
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
        // The payload is cast without checking, so a mode that does not match the payload fails
        // with ClassCastException.
        switch (mode) {
            case 0:
                // Upcoming programs of a series that is set for recording
                SeriesModel seriesModel = (SeriesRecordingModel2) obj;
                // Fails early with NullPointerException when the payload is null.
                seriesModel.getClass();
                RecordingUtils recordingUtils = RecordingUtils.INSTANCE;
                String seriesId = seriesModel.seriesId;
                if (RecordingUtils.isSeriesRecordingSet(seriesId, null)) {
                    Logger2.getInstance().debug("r", "Series Recording Set. Loading upcoming programs scheduled for recording.");
                    return hu.akarnokd.rxjava3.interop.e_2.b(recordingUtils.getScheduledRecordings(seriesId, RecordingUtils.getSeriesRecordingKey(seriesId))
                            .k(new ContentMapper(15)).F(1));
                }
                return io.reactivex.rxjava3.internal.operators.observable.k_2.b;
            default:
                // Loads the data of a browse page when its source is enabled
                BrowsePageRequest browsePageRequest = (BrowsePageRequest) obj;
                ContentDataSource<?> contentDataSource = browsePageRequest.dataSource;
                // A disabled source completes at once, without fetching and without running the
                // tagged runnable.
                if (!contentDataSource.isEnabled()) {
                    return io.reactivex.rxjava3.internal.operators.completable.b_2.b;
                }
                TaggedRunnable taggedRunnable = new TaggedRunnable(browsePageRequest, 7);
                // The tagged runnable is started before the fetch is built, so it runs whether or
                // not the fetch succeeds.
                new io.reactivex.rxjava3.internal.operators.completable.d_2(taggedRunnable).q(df.c_2.a()).o();
                SingleObserveOn dataFetch = hu.akarnokd.rxjava3.interop.e_2.b(contentDataSource.fetch(browsePageRequest.extra)).o().g(mf.a_2.c).e(df.c_2.a());
                io.reactivex.rxjava3.internal.operators.single.d_2 dataLoad = new io.reactivex.rxjava3.internal.operators.single.d_2<>(dataFetch, new ClearFieldsDismissListener(browsePageRequest, 26));
                ef.a_2 completable = new io.reactivex.rxjava3.internal.operators.completable.e_2<>(dataLoad);
                return completable.i(Functions.d, Functions.d, Functions.c, new AuthRunnable(browsePageRequest, 8), Functions.c, Functions.c);
        }
    }
}
