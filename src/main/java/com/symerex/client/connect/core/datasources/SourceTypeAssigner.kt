/*
 * Stamps each ContentData with the owning data source's type and returns the same object.
 */
package com.symerex.client.connect.core.datasources

internal class SourceTypeAssigner(val thisRef: BaseRecordingDataSource) : Function1<ContentData, ContentData> {
    override fun invoke(cd: ContentData): ContentData {
        cd.sourceType = thisRef.type
        return cd
    }
}
