package com.symerex.client.connect.core.models

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.RecommendationRequest

/** Builds the request for the content related to one asset. */
class ContentParamsBuilder {

    /**
     * The request for what relates to [data]: its content id, and with [withRefType] also its
     * ref type (as "ref_types"). Null when there is no asset or it has no id, so nothing can be
     * asked.
     */
    fun build(data: ContentData?, withRefType: Boolean): RecommendationRequest? {
        if (data == null) {
            return null
        }
        val id = data.contentId?.takeIf { it.isNotEmpty() } ?: data.id?.takeIf { it.isNotEmpty() } ?: return null
        val request = RecommendationRequest()
        request.contentId = id
        if (withRefType && !data.refType.isNullOrEmpty()) {
            request.putParam("ref_types", data.refType, false)
        }
        return request
    }
}
