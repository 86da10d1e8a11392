package requests;

import com.symerex.client.connect.core.util.UriParameters;

import java.util.List;

/**
 * Request parameters that page through results with start_index and length, and say what the
 * request refers to (ref id and types) and whether a search may stand in when it fails.
 */
public class PagedRequest extends UriParameters implements DataSourceRequest {

    /** Whether the request is to be adjusted to the user (region, ratings) before sending. */
    public boolean attemptSearch = true;
    /** Whether results may come from the cache. */
    public boolean useCache = false;
    private boolean cacheEnabled = true;
    /** Whether the results are personal to the profile (its recommendations). */
    public boolean personalized = true;
    public String refId;
    public String refType;
    public List<String> refTypes;
    public String profileId;
    /** The kind of the item the request was made for ("series", "shared_ref"...). */
    public String sourceType;
    /** Whether the user's own filters (region, ratings) are added to the request. */
    public boolean applyUserFilters = true;

    public PagedRequest() {
    }

    @Override
    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    @Override
    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public void setLength(int length) {
        putParam("length", Integer.toString(length), false);
    }

    public Integer getLength() {
        String length = getParam("length");
        try {
            return length != null ? Integer.valueOf(length) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public void setStartIndex(int startIndex) {
        putParam("start_index", Integer.toString(startIndex), false);
    }

    public Integer getStartIndex() {
        String startIndex = getParam("start_index");
        try {
            return startIndex != null ? Integer.valueOf(startIndex) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Sets the parameter to the value, or removes it when the value is null.
     */
    public void replaceParam(String key, String value) {
        if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
    }

}
