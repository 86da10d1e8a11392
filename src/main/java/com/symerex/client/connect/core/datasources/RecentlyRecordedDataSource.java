/*
 * Supplies the recording cursors for the recently recorded list. TV takes twice the page size,
 * while movies and the general recorded cursor take one page size. Series recordings are paged
 * through a cursor that lets each series appear once. That cursor is created on first use and kept
 * in pager, so the record of series already seen lasts across pages.
 */
package com.symerex.client.connect.core.datasources;

import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.rest.data.Recording;
import com.symerex.client.rest.data.Recording_;
import com.symerex.client.util.TimeUtil;

import app.tiles.TileMapper;
import pagination.Cursor;
import pagination.FilteringCursor;
import pagination.PagedCursor;
import store.RecordingStore;
import io.objectbox.Property;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.util.HashSet;

import rx.Observable;

public final class RecentlyRecordedDataSource extends BaseRecordingDataSource {

    /** The cursor of the series list, as the recordings mapper reads it. */
    public Cursor pager;

    public RecentlyRecordedDataSource() {
        super(Type.RECENTLY_RECORDED);
    }

    @Override
    public final RecordingStore.RecordingCursor getUpcomingCursor() {
        long l = this.pageSize;
        // Filters recordings on start time against the time of the call, latest first.
        return recordedCursor(l);
    }

    @Override
    public final RecordingStore.RecordingCursor getTvCursor() {
        // The doubled size leaves room for more rows than one page.
        return categoryCursor((long) (this.pageSize * 2), "tv");
    }

    @Override
    public final RecordingStore.RecordingCursor getMovieCursor() {
        return categoryCursor((long) this.pageSize, "movies");
    }

    @Override
    public final Observable<ContentData> paginateSeriesRecordingCursor() {
        // The series cursor is built only once. Later calls reuse it, so pagination continues from
        // where it stopped.
        if (getSeriesCursor() == null) {
            pager = new PagedCursor<>(new UniqueSeriesFilter(this.pageSize), this.pageSize);
            setSeriesCursor(pager);
        }
        return Observable.fromCallable(new RecordingPageCallable(this, 0)).flatMap(new TileMapper(this, 3));
    }

    /** Lets through only the first recording of each series. */
    public final class UniqueSeriesFilter extends FilteringCursor {
        /**
         * Kept for the whole life of the filter, so a series shown on one page is also skipped on
         * later pages.
         */
        public final HashSet<String> seenSeriesIds = new HashSet<>();

        public UniqueSeriesFilter(int pageSize) {
            // It reads twice the page size from the TV cursor so that enough rows are left after
            // duplicates are filtered out.
            super(categoryCursor(pageSize * 2, "tv"), pageSize);
        }

        @Override
        public final boolean accept(Object o) {
            Recording recording = (Recording) o;
            // HashSet.add returns false for an id already present. For example, with series A, A,
            // B, the filter passes the first A, skips the second and passes B. Only the first
            // recording with a null series_id gets through.
            return seenSeriesIds.add(recording.series_id);
        }
    }
}
