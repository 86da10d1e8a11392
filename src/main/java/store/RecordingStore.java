/*
 * Holds the ObjectBox boxes for recordings and series recordings of one store, plus cursors that
 * hand results out in pages. QueryCursor asks the database for each page with an offset and a
 * limit. ListCursor and its recording subclasses page over a list held in memory; those built from
 * a query run it in full once, at construction. Callers call next while hasMore is true.
 */
package store;

import com.symerex.client.rest.data.Recording;
import com.symerex.client.rest.data.SeriesRecording;

import java.util.List;

import io.objectbox.Box;
import io.objectbox.BoxStore;
import io.objectbox.query.Query;
import pagination.Cursor;

/**
 * The local store of the account's recordings and series recordings.
 */
public class RecordingStore {

    public final BoxStore boxStore;
    public final Box<Recording> recordings;
    public final Box<SeriesRecording> seriesRecordings;

    public RecordingStore(BoxStore boxStore) {
        this.boxStore = boxStore;
        this.recordings = boxStore.boxFor(Recording.class);
        this.seriesRecordings = boxStore.boxFor(SeriesRecording.class);
    }

    /**
     * Reads the results of a query page by page.
     */
    public static class QueryCursor<T> implements Cursor<T> {
        public final Query<T> query;
        public final long pageSize;
        /**
         * Rows read so far; the next find starts here.
         */
        private long offset = 0;
        private boolean more = true;

        public QueryCursor(Query<T> query, long pageSize) {
            this.query = query;
            this.pageSize = pageSize;
        }

        @Override
        public List<T> next() {
            List<T> page = query.find(offset, pageSize);
            offset += page.size();
            // A page shorter than pageSize means the query ran out: pageSize 20 with 7 rows
            // returned sets more to false. With exactly 40 rows, the third next returns an empty
            // page. A zero or negative pageSize ends paging after the first call.
            more = page.size() >= pageSize && pageSize > 0;
            return page;
        }

        @Override
        public boolean hasMore() {
            return more;
        }
    }

    /**
     * Reads a list page by page.
     */
    public static class ListCursor<T> implements Cursor<T> {
        public final List<T> items;
        public final long pageSize;
        private int offset = 0;

        public ListCursor(List<T> items, long pageSize) {
            this.items = items;
            this.pageSize = pageSize;
        }

        @Override
        public List<T> next() {
            // A negative pageSize counts as 0, and the end is capped at the list size: 25 items,
            // pageSize 10 and offset 20 give end 25 and a last page of 5.
            int end = (int) Math.min(items.size(), offset + Math.max(pageSize, 0));
            // subList is only a view on items, so the slice is copied into a list of its own.
            List<T> page = new java.util.ArrayList<>(items.subList(Math.min(offset, end), end));
            offset = end;
            return page;
        }

        @Override
        public boolean hasMore() {
            return offset < items.size();
        }
    }

    /**
     * Pages of recordings.
     */
    public static class RecordingCursor extends ListCursor<Recording> {
        public RecordingCursor(List<Recording> recordings, long pageSize) {
            super(recordings, pageSize);
        }

        public RecordingCursor(Query<Recording> query, long pageSize) {
            // The query runs in full here, and later pages come from this result rather than the
            // database.
            super(query.find(), pageSize);
        }
    }

    /**
     * Pages of series recordings.
     */
    public static class SeriesRecordingCursor extends ListCursor<SeriesRecording> {
        public SeriesRecordingCursor(List<SeriesRecording> seriesRecordings, long pageSize) {
            super(seriesRecordings, pageSize);
        }

        public SeriesRecordingCursor(Query<SeriesRecording> query, long pageSize) {
            super(query.find(), pageSize);
        }
    }
}
