package com.symerex.client.connect.core.ott

import app.core.AppComponent
import com.symerex.client.connect.core.AppManager

/**
 * The OTT (streaming app) providers of the account, as the client configuration lists them under
 * "ott_providers" (for example "bte2").
 */
object OttManager {

    /** The providers as one text (a list is written out with its separators); "" when unknown. */
    @JvmStatic
    fun getCurrentOtt(): String {
        val component = AppManager.dependencies as? AppComponent ?: return ""
        return component.clientConfig().values["ott_providers"]?.toString() ?: ""
    }
}
