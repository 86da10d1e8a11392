/*
 * Accepts only series, networks, episodes and movies, testing type for the first two and
 * contentType for the rest.
 */
package com.symerex.client.connect.core.datasources

internal object FullBleedTypeFilter : Function1<ContentData, Boolean> {
    override fun invoke(cd: ContentData): Boolean {
        return (cd.type == ContentData.Type.SERIES ||
            cd.contentType == ContentData.ContentType.EPISODE ||
            cd.contentType == ContentData.ContentType.MOVIE ||
            cd.type == ContentData.Type.NETWORK)
    }
}
