/*
 * Drops only items whose assetType is "program" and that are live.
 */
package com.symerex.client.connect.core.datasources

internal object NonProgramFilter : Function1<ContentData, Boolean> {
    override fun invoke(cd: ContentData): Boolean = cd.assetType != "program" || !cd.isLive()
}
