package com.symerex.client.connect.core.util

import app.core.AppComponent
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.media.constants.MediaConstants

/**
 * Default media hosts, used when the client configuration names none: media of every type is
 * served by the app's REST server.
 */
object HostUtil {
    @JvmStatic
    fun getDefaultHost(type: MediaConstants.MEDIA_TYPE): String {
        val settings = (AppManager.dependencies as AppComponent).mobiRestConnector().getSettings()
        val port = settings.port
        return if (port > 0) settings.host + ":" + port else settings.host
    }
}
