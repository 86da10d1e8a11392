package com.symerex.client.connect.core.datasources;

import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;

/**
 * A source of content rows (programs, channels, recordings, search hits, tiles...). A request
 * object of the source's request class describes what to load; {@link #getData(Object)} loads the
 * next page of it, counting the items so that {@link #hasMore()} and the next page's
 * {@link #offset} follow.
 *
 * @param <T> the request type the source takes
 */
public abstract class ContentDataSource<T> {

    /**
     * The kinds of sources. {@link ContentDataSourceFactory} relies on this order: the ordinal of
     * each constant selects the source it makes.
     */
    public enum Type {
        PROGRAM,
        CATCHUP,
        SERIES,
        CHANNEL,
        CHANNEL_SEARCH_RESULT,
        ENGAGEMENT_RECOMMENDATION,
        RECENTLY_RECORDED,
        POPULARITY_RECOMMENDATION,
        PROFILE_RECOMMENDATION,
        POPULARITY_RECOMMENDATION_WITH_FALLBACK,
        PROFILE_RECOMMENDATION_WITH_FALLBACK,
        FULL_SEARCH_QUERY,
        RELATED_CONTENT,
        LIVE,
        NETWORK,
        EPISODE,
        MOVIES_ON_NOW,
        MUSIC,
        NEWS_ON_NOW,
        SEARCH_RESULT,
        OFFER,
        MARKETING,
        RELATED_TO_RECENTS,
        AGGREGATOR_LIST,
        SCHEDULED_RECORDINGS,
        SHARED_REF_DETAILS,
        SPORTS_ON_NOW,
        VOD,
        MOVIE,
        MOVIE_SEARCH,
        RECENTLY_WATCHED
    }

    /** Page size used until a caller sets one; -1 means no paging. */
    public static final int DEFAULT_PAGE_SIZE = 20;

    public final Type type;
    public final Class<T> requestClass;

    /** Items per page; -1 sends no paging parameters. */
    public int pageSize = DEFAULT_PAGE_SIZE;
    /** Number of items delivered so far, the offset of the next page. */
    public int offset = 0;
    /** Items counted by the result mappers of sources that count them themselves. */
    public int loadedCount = 0;
    /** Total the server reported, or -1 when unknown. */
    public int total = -1;
    /** Whether results of this source may be cached by the caller. */
    public boolean cacheable = true;
    /** True while a page is being loaded. */
    public volatile boolean isLoading = false;
    /** False once the last page was loaded: the result mappers set it from the server's totals, and an empty page clears it. */
    public boolean hasMore = true;
    /** The request last loaded. */
    public Object lastRequest;
    /** Loads that found something, counted by the callers that care. */
    public int totalHits = 0;

    public ContentDataSource(Type type, Class<T> requestClass) {
        this.type = type;
        this.requestClass = requestClass;
    }

    public ContentDataSource(Type type) {
        this(type, null);
    }

    public Type getType() {
        return type;
    }

    /**
     * Loads the content for the request. Sources override this, or
     * {@link #createObservable(Object)}, or {@link #fetchData(Object)}.
     */
    public Observable<ContentData> fetch(T request) {
        return loadData(request);
    }

    /**
     * Loads the content for the request; called by {@link #fetch(Object)}.
     */
    public Observable<ContentData> loadData(T request) {
        return createObservable(request);
    }

    /**
     * Builds the loading Observable for sources that take their request untyped.
     */
    public Observable<ContentData> createObservable(Object requestData) {
        return Observable.error(new UnsupportedOperationException("Data source " + type + " cannot load " + requestData));
    }

    /**
     * Loads the request through {@link #fetch(Object)}.
     */
    @SuppressWarnings("unchecked")
    public Observable<ContentData> fetchData(Object request) {
        return fetch((T) request);
    }

    /**
     * Loads the next page of the request: items are counted into {@link #offset}, and an empty
     * page ends {@link #hasMore()}.
     */
    public Observable<ContentData> getData(final Object request) {
        if (request != lastRequest) {
            lastRequest = request;
        }
        final AtomicInteger count = new AtomicInteger();
        isLoading = true;
        return fetchData(request)
                .doOnNext(item -> count.incrementAndGet())
                .doOnCompleted(() -> {
                    int loaded = count.get();
                    offset += loaded;
                    if (loaded == 0 || !isPaginated()) {
                        hasMore = false;
                    }
                })
                .doOnTerminate(() -> isLoading = false)
                .doOnUnsubscribe(() -> isLoading = false);
    }

    /** Same as {@link #getData(Object)}. */
    public Observable<ContentData> getContent(Object request) {
        return getData(request);
    }

    /** Same as {@link #getData(Object)}. */
    public Observable<ContentData> load(Object request) {
        return getData(request);
    }

    /** Same as {@link #getData(Object)}. */
    public Observable<ContentData> loadPage(Object request) {
        return getData(request);
    }

    /**
     * @return a new request of the source's request class, or null when it has none (or it cannot
     * be made without arguments).
     */
    public Object createRequest() {
        return buildRequest();
    }

    /**
     * @return a new request of the source's request class, made with its no-argument
     * constructor, or null when there is none.
     */
    public Object buildRequest() {
        if (requestClass == null) {
            return null;
        }
        try {
            return requestClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /**
     * @return the request last loaded, or a new one (which is then kept) when none was.
     */
    public Object getRequest() {
        if (lastRequest == null) {
            lastRequest = createRequest();
        }
        return lastRequest;
    }

    /** Same as {@link #createRequest()}. */
    public Object createDefaultRequest() {
        return createRequest();
    }

    /** Same as {@link #createRequest()}. */
    public Object newRequest() {
        return createRequest();
    }

    /**
     * Starts paging again from the first item.
     */
    public void reset() {
        offset = 0;
        loadedCount = 0;
        total = -1;
        hasMore = true;
        lastRequest = null;
    }

    /** Same as {@link #reset()}, before a new load. */
    public void prepare() {
        reset();
    }

    public boolean hasMore() {
        return hasMore;
    }

    /** Whether more pages can be loaded (the same as {@link #hasMore()}). */
    public boolean hasMorePages() {
        return hasMore();
    }

    public boolean hasNextPage() {
        return hasMore();
    }

    /**
     * @return true once paging has delivered everything.
     */
    public boolean isExhausted() {
        return !hasMore();
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /** Same as {@link #setPageSize(int)}. */
    public void setLimit(int limit) {
        setPageSize(limit);
    }

    public boolean isPaginated() {
        return pageSize > 0;
    }

    public boolean isCacheable() {
        return cacheable;
    }

    /**
     * @return whether loaded pages may be served from the cache.
     */
    public boolean usesCache() {
        return isCacheable();
    }

    /**
     * Whether the source may load now; a disabled source is skipped by the pages that show it. The
     * on-demand source follows the client config's "enable_vod"; the others are always on.
     */
    public boolean isEnabled() {
        return type != Type.VOD || app.media.url.ContentUtil.isVodEnabled();
    }

    /**
     * @return true when the loaded content may be kept across screens.
     */
    public boolean isPersistent() {
        return true;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{type=" + type + ", offset=" + offset + ", pageSize=" + pageSize + "}";
    }
}
