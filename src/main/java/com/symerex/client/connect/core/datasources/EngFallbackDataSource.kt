package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.ondemand.SearchRequest

/**
 * Stands in for [EngRecommendationsDataSource] when recommendations are off or give nothing: a
 * search of programs and VOD, most popular first.
 */
class EngFallbackDataSource : SearchBackedDataSource(ContentDataSource.Type.ENGAGEMENT_RECOMMENDATION) {

    override fun createRequest(): Any {
        val request = SearchRequest()
        request.addRefType(SearchRequest.RefType.PROGRAM)
        request.addRefType(SearchRequest.RefType.VOD)
        request.popularOnly = true
        request.setSort("popularity", "desc")
        return request
    }
}
