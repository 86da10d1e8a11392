package com.symerex.client.connect.core.datasources;

import com.symerex.client.cache.PageLoader;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.rest.data.Recording;
import com.symerex.client.rest.data.Recording_;
import com.symerex.client.util.TimeUtils;

import app.tiles.TileMapper;
import ea.CursorPaginator;
import ea.FilteredCursor;
import fa.RecordingStore;
import io.objectbox.Property;
import io.objectbox.query.Query;
import io.objectbox.query.QueryBuilder;

import java.util.HashSet;

import rx.Observable;

public final class RecentlyRecordedDataSource extends RecordingListDataSource {
    public RecentlyRecordedDataSource() {
        super(Type.RECENTLY_RECORDED);
    }

    @Override
    public final RecordingStore.Cursor getUpcomingCursor() {
        long l = this.pageSize;
        RecordingStore store = RecordingManager.getRecordingStore();
        QueryBuilder<Recording> builder = store.box.h();
        Property<Recording> recording_start_time = Recording_.recording_start_time;
        // Filters recordings on start time against the time of the call.
        builder.g(recording_start_time, TimeUtils.now());
        builder.i(recording_start_time, 1);
        Query<Recording> query = builder.a();
        return new RecordingStore.Cursor(query, l);
    }

    @Override
    public final RecordingStore.Cursor getTvCursor() {
        // The tv cursor reads twice the page size; the movie cursor reads one page.
        return RecordingManager.getRecordingsCursor((long) (this.pageSize * 2), "tv");
    }

    @Override
    public final RecordingStore.Cursor getMovieCursor() {
        return RecordingManager.getRecordingsCursor((long) this.pageSize, "movies");
    }

    @Override
    public final Observable<ContentData> paginateSeriesRecordingCursor() {
        // The paginator is built once and reused, so the set of seen series lasts across pages.
        if (seriesCursor == null) {
            seriesCursor = new CursorPaginator<>(new UniqueSeriesFilter(this.pageSize), this.pageSize);
        }
        return Observable.p(new PageLoader(this, 1)).l(new TileMapper(this, 3));
    }

    /** Lets through only the first recording of each series. */
    public final class UniqueSeriesFilter extends FilteredCursor {
        public final HashSet<String> seenSeriesIds = new HashSet<>();

        public UniqueSeriesFilter(int pageSize) {
            // Reads twice the page size from tv recordings, because the filter may drop many of
            // them.
            super(RecordingManager.getRecordingsCursor(pageSize * 2, "tv"), pageSize);
        }

        @Override
        public final boolean accept(Object o) {
            Recording recording = (Recording) o;
            // HashSet.add returns false for a series id already seen, so later recordings of that
            // series are rejected. A null series_id is accepted once.
            return seenSeriesIds.add(recording.series_id);
        }
    }
}
