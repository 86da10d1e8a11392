package com.symerex.client.connect.core.ondemand;

import com.symerex.client.connect.core.util.UriParameters;
import com.symerex.client.rest.MobiRestConnector;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * The criteria of a search on the guide's search service: the query parameters, the asset types
 * searched (ref types), sorting, paging and the cache scope (the Cache-Control the request is sent
 * with).
 */
public class SearchRequest extends UriParameters {

    /** Page length when none is set. */
    public static final int DEFAULT_LIMIT = 20;

    /**
     * The asset types a search can return.
     */
    public enum RefType {
        PROGRAM("program"),
        VOD("vod"),
        SERIES("series"),
        CHANNEL("channel"),
        RECORDING("recording"),
        SHARED_REF("shared_ref");

        public final String value;

        RefType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Facets the search can count its hits by.
     */
    public enum Facet {
        PROVIDER_NETWORKS("provider_networks"),
        GENRE_LIST("genre_list"),
        CATEGORY("category");

        public final String value;

        Facet(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Kinds of recommendations.
     */
    public enum RecommendationType {
        MOVIE("movie"),
        SERIES("series"),
        ALL("all");

        public final String value;

        RecommendationType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /** The value sent for this type (the same as {@link #getValue()}). */
        public String value() {
            return value;
        }
    }

    /** The query parameters: the same map as {@link #params}. */
    public final HashMap<String, String> parameters = params;
    /** The asset types searched, sent as ref_types. */
    public final LinkedHashSet<RefType> refTypes = new LinkedHashSet<>();

    /** The Cache-Control the request is sent with. */
    public String scope = MobiRestConnector.CACHE_TIME_DEFAULT;
    /** When set, replaces {@link #scope} at {@link #prepare()}. */
    public String cacheTime;
    /** When set, replaces {@link #scope} at {@link #prepare()} (after cacheTime). */
    public String cacheControl;

    /** Search with shared grouping: hits of the same title come as one shared reference. */
    public boolean sharedGrouping = false;
    /** With an index, load the hit at the index together with its series. */
    public boolean expandSelection = false;
    /** Match the query exactly. */
    public boolean strictMatch = true;
    /** Apply the app's default filters. */
    public boolean useDefaults = true;
    /** Index of the hit to select in {@code searchContent}, or null. */
    public Integer index;
    public String profileId;
    public String appName;
    /** Ask for the details of each hit. */
    public boolean includeDetails = false;
    /** Include third-party (OTT) assets. */
    public boolean includeThirdParty = false;
    /** Search every catalog, not only the user's. */
    public boolean searchAll = false;
    /** Whether the request serves as the fallback of another one and may be widened when it finds nothing. */
    public boolean fallbackEnabled = false;
    /** Only popular items are asked for. */
    public boolean popularOnly = false;
    /** Whether the user's regions are added to the request. */
    public boolean filterUserRegions = true;
    /** False asks the server for a fresh answer (no cached response). */
    public boolean cacheable = true;
    /** True asks the data source to add the user's content filters (ratings, regions). */
    public boolean applyFilters = false;
    /** True makes the request page through the results (start_index and length are sent). */
    public boolean paginate = false;

    public SearchRequest() {
    }

    /**
     * A request with a copy of the given parameters.
     */
    public SearchRequest(UriParameters parameters) {
        if (parameters != null) {
            params.putAll(parameters.params);
        }
    }

    // ---- parameters (putParam, putParameter, addParam, put, getParam come from UriParameters)

    public void addParameter(String key, String value, boolean append) {
        putParam(key, value, append);
    }

    public void setParameter(String key, String value, boolean append) {
        putParam(key, value, append);
    }

    public void addFilter(String key, String value, boolean append) {
        putParam(key, value, append);
    }

    public void add(String key, String value, boolean append) {
        putParam(key, value, append);
    }

    public void setParam(String key, String value) {
        putParam(key, value, false);
    }

    /**
     * Sets a parameter to the comma-joined values; an empty or null list is ignored.
     */
    public SearchRequest putListParam(String key, Collection<?> values) {
        if (values != null && !values.isEmpty()) {
            putParam(key, join(values, ","), false);
        }
        return this;
    }

    public String removeParam(String key) {
        return parameters.remove(key);
    }

    // ---- ref types

    public SearchRequest addRefType(RefType refType) {
        if (refType != null) {
            refTypes.add(refType);
        }
        return this;
    }

    public SearchRequest setRefType(RefType refType) {
        refTypes.clear();
        return addRefType(refType);
    }

    /**
     * @return the ref types searched, comma separated, or the ref_types parameter when none was
     * added.
     */
    public String getRefTypes() {
        if (refTypes.isEmpty()) {
            return parameters.get("ref_types");
        }
        List<String> values = new ArrayList<>();
        for (RefType refType : refTypes) {
            values.add(refType.value);
        }
        return join(values, ",");
    }

    // ---- sorting and paging

    public SearchRequest setSort(String sortBy, String sortOrder) {
        parameters.put("sort_by", sortBy);
        parameters.put("sort_order", sortOrder);
        return this;
    }

    /** Adds one more sort key after the existing ones. */
    public SearchRequest addSort(String sortBy, String sortOrder) {
        putParam("sort_by", sortBy, true);
        putParam("sort_order", sortOrder, true);
        return this;
    }

    public SearchRequest setPaging(int startIndex, int length) {
        parameters.put("start_index", Integer.toString(Math.max(0, startIndex)));
        parameters.put("length", Integer.toString(length));
        return this;
    }

    public SearchRequest setRange(int startIndex, int length) {
        return setPaging(startIndex, length);
    }

    public SearchRequest setLimit(int length) {
        parameters.put("length", Integer.toString(length));
        return this;
    }

    public Integer getLimit() {
        return parseInt(parameters.get("length"), DEFAULT_LIMIT);
    }

    public int getLength() {
        return getLimit();
    }

    public int getOffset() {
        return parseInt(parameters.get("start_index"), 0);
    }

    public int getStartIndex() {
        return getOffset();
    }

    public Integer getIndex() {
        return index;
    }

    /** Sets start_index and length when they are not set yet. */
    public SearchRequest addDefaultParams() {
        if (!parameters.containsKey("start_index")) {
            parameters.put("start_index", "0");
        }
        if (!parameters.containsKey("length")) {
            parameters.put("length", Integer.toString(DEFAULT_LIMIT));
        }
        return this;
    }

    /** Same as {@link #addDefaultParams()}. */
    public SearchRequest applyDefaults() {
        return addDefaultParams();
    }

    // ---- other criteria

    public SearchRequest setRegions(Collection<?> regions) {
        return putListParam("regions", regions);
    }

    public SearchRequest setRegions(String regions) {
        putParam("regions", regions, false);
        return this;
    }

    public SearchRequest setRegion(String region) {
        putParam("regions", region, false);
        return this;
    }

    public SearchRequest setTimezone(String timezone) {
        putParam("timezone", timezone, false);
        return this;
    }

    public SearchRequest setTimezone(TimeZone timezone) {
        if (timezone != null) {
            putParam("timezone", timezone.getID(), false);
        }
        return this;
    }

    public SearchRequest setSourceRef(String sourceRef) {
        putParam("source_ref", sourceRef, false);
        return this;
    }

    public SearchRequest setSystemId(String systemId) {
        putParam("system_id", systemId, false);
        return this;
    }

    public SearchRequest setAvailabilityFilter(String availability) {
        putParam("availability", availability, false);
        return this;
    }

    /** The SKUs the user may watch, sent as sku_ids. */
    public SearchRequest setVendingItems(Collection<?> items) {
        return putListParam("sku_ids", items);
    }

    public String getAppName() {
        return appName != null ? appName : parameters.get("app");
    }

    // ---- sending

    /**
     * @return what the search is for: the parameters, with ref_types.
     */
    public Map<String, String> getCriteria() {
        Map<String, String> criteria = new LinkedHashMap<>(parameters);
        String types = getRefTypes();
        if (types != null && !types.isEmpty()) {
            criteria.put("ref_types", types);
        }
        return criteria;
    }

    public Map<String, String> getQueryParams() {
        return getCriteria();
    }

    public Map<String, String> getParameters() {
        return getCriteria();
    }

    /**
     * Puts the ref types into the parameters and settles the cache scope, before sending.
     */
    public SearchRequest prepare() {
        String types = getRefTypes();
        if (types != null && !types.isEmpty()) {
            parameters.put("ref_types", types);
        }
        if (!strictMatch) {
            parameters.put("strict_match", "false");
        }
        if (includeDetails) {
            parameters.put("include_details", "true");
        }
        if (includeThirdParty) {
            parameters.put("include_third_party", "true");
        }
        if (searchAll) {
            parameters.put("search_all", "true");
        }
        if (popularOnly) {
            parameters.put("popular", "true");
        }
        if (cacheTime != null) {
            scope = cacheTime;
        }
        if (cacheControl != null) {
            scope = cacheControl;
        }
        if (!cacheable) {
            scope = "no-cache";
        }
        if (paginate) {
            addDefaultParams();
        }
        return this;
    }

    /** Same as {@link #prepare()}. */
    public SearchRequest build() {
        return prepare();
    }

    static String join(Collection<?> values, String separator) {
        StringBuilder sb = new StringBuilder();
        for (Object value : values) {
            if (value == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(value);
        }
        return sb.toString();
    }

    static int parseInt(String value, int fallback) {
        if (value == null) {
            return fallback;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    @Override
    public String toString() {
        return "SearchRequest{refTypes=" + getRefTypes() + ", params=" + parameters + ", scope=" + scope + "}";
    }
}
