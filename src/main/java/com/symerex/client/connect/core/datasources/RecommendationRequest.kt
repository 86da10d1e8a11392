/*
 * Holds a paged recommendation query as string params. New requests start with a length of 50.
 * applyDefaults adds device, region, length, start index and parental rating. The secondary
 * constructors add recommendation type and availability, or copy UriParameters params. PARAM_KEYS
 * lists the parameter names this request accepts.
 */
package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.util.ParentalControls
import com.symerex.client.connect.core.util.UriParameters
import app.core.AppComponent
import requests.PagedRequest

/**
 * Request parameters for recommendation queries.
 */
class RecommendationRequest() : PagedRequest() {

    @JvmField var contentType: String? = null
    @JvmField var contentKind: String? = null
    var sortOrder: String? = null
    var filterValue: String? = null
    /** The category the recommendations are asked for ("movies", "tv"...). */
    var category: String? = null

    /** The asset the recommendations are for, sent as content_id; null leaves it out. */
    var contentId: String?
        get() = getParam("content_id")
        set(value) {
            // Setting null removes content_id instead of storing an empty value.
            if (value == null) remove("content_id") else putParam("content_id", value, false)
        }

    init {
        // Every constructor runs this first, so each request starts with a length of 50.
        setLength(50)
        val startIndex: Int? = 0
        if (startIndex != null && startIndex > 0) {
            putParam("start_index", startIndex.toString(), false)
        }
    }

    override fun isSupportedParam(paramName: String): Boolean {
        // This is a linear scan of PARAM_KEYS, so a name is supported only if it appears in that
        // list exactly.
        return PARAM_KEYS.indexOf(paramName) >= 0
    }

    override fun getStartIndex(): Int? {
        val startIndex = getParam("start_index")
        // A start_index that is not numeric throws NumberFormatException here.
        return if (startIndex != null) Integer.parseInt(startIndex) else null
    }

    /**
     * Adds additional params that are common to all recommendation requests.
     */
    fun applyDefaults() {
        // The device type's enum name is sent in lower case.
        putParam("device", AppManager.getDeviceType().name.lowercase(), false)
        putParam("region", (AppManager.dependencies as AppComponent).getRegionManager().getRegionCode(), false)
        UriParameters.setIntParam(this, "length", 50)

        val startIndex = getStartIndex()
        // start_index is written only when it is positive, so a first page sends no offset.
        if (startIndex != null && startIndex > 0) {
            putParam("start_index", getStartIndex().toString(), false)
        }
        putParam("parental_rating", ParentalControls.getRatingFilter(), false)
    }

    constructor(recommendationType: String?, availabilityType: String?) : this() {
        // this() runs first, so the length default is already set when type and availability are
        // added.
        putParam("recommendation_type", recommendationType, false)
        putParam("availability", availabilityType, false)
    }

    constructor(uriParameters: UriParameters) : this() {
        // Copied params are applied after the defaults, so a length in uriParameters overrides the
        // 50.
        this.params.putAll(uriParameters.params)
    }

    companion object {

        @JvmField
        val PARAM_KEYS = arrayOf(
            "recommendation_type",
            "device",
            "region",
            "length",
            "start_index",
            "parental_rating",
            "availability",
            "genre",
            "network",
            "offer_id",
            "provider_categories",
            "is_out_of_home_enabled",
            "exclude_genre",
            "exclude_parental_rating",
            "lineup",
            "ott_provider_ids")
    }
}
