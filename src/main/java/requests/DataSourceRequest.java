package requests;

/**
 * A request a data source loads, which may be answered from the cache.
 */
public interface DataSourceRequest {

    boolean isCacheEnabled();

    void setCacheEnabled(boolean cacheEnabled);
}
