/*
 * Keeps a ContentData when rights checks are skipped globally, when it is a network, or when
 * RightsCheck grants rights.
 */
package com.symerex.client.connect.core.datasources

import com.symerex.client.connect.core.util.ConnectUtils
import rights.RightsCheck

internal object FullBleedRightsFilter : Function1<ContentData, Boolean> {
    override fun invoke(cd: ContentData): Boolean {
        // Short-circuiting means RightsCheck runs only for non-network items when skipping is off.
        return (ConnectUtils.skipRightsCheck() || cd.type == ContentData.Type.NETWORK || RightsCheck.hasRights(cd))
    }
}
