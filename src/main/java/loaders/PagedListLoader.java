package loaders;

/**
 * Loads a list page by page; its listener is told each time a page has been loaded.
 */
public class PagedListLoader {

    /** Told when a page of the list has arrived. */
    public interface Listener {
        void onPageLoaded();
    }

    public Listener listener;

    public PagedListLoader(Listener listener) {
        this.listener = listener;
    }

    /** The callback of one page request, bound to the loader that made it. */
    public class PageCallback {
        public final PagedListLoader outer = PagedListLoader.this;
    }

    public PageCallback newPageCallback() {
        return new PageCallback();
    }
}
