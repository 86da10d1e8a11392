package paging;

import android.os.Handler;
import android.os.Looper;

import androidx.leanback.widget.ArrayObjectAdapter;

import com.symerex.client.connect.core.util.PeriodicRefresher;

/**
 * A loader that fills one adapter page by page. Its period is the number of items loaded so far,
 * so a subclass decides from the selected position (see isDue) when the next page is due.
 */
public abstract class PagedLoader extends PeriodicRefresher {
    /** The adapter the pages are added to. */
    public final ArrayObjectAdapter adapter;

    public PagedLoader(ArrayObjectAdapter adapter) {
        this.adapter = adapter;
    }

    /** The loads the loader may still make before it stops asking for pages. */
    public static final int MAX_LOADS = 10;

    /** Runs the loader's pending work on the main thread. */
    public final TaskHandler handler = new TaskHandler();

    /** The work last posted with {@link #post}; null when none was. */
    public Runnable task;

    private int count = MAX_LOADS;

    @Override
    public int getPeriod() {
        return adapter.size();
    }

    /** Loads a page now, whatever the selected position (for example a row's first page). */
    public io.reactivex.rxjava3.core.Completable load() {
        return getObservable();
    }

    /** The loads left (see {@link #MAX_LOADS}). */
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Readies the loader for the next page once a page's results came in: the finished load is no
     * longer in progress, so the next due position can ask for more.
     */
    public void prepare() {
        subscription = null;
        inProgress = false;
    }

    /** Posts {@code work} to the main thread; it is the pending {@link #task} (cancel it with the handler). */
    public void post(Runnable work) {
        task = work;
        handler.post(work);
    }

    /** Runs work on the main thread; posted work can be cancelled before it runs. */
    public static final class TaskHandler {
        private final Handler main = new Handler(Looper.getMainLooper());

        public void post(Runnable work) {
            main.post(work);
        }

        /** Drops {@code work} if it was posted and has not run yet; null does nothing. */
        public void cancel(Runnable work) {
            if (work != null) {
                main.removeCallbacks(work);
            }
        }
    }
}
