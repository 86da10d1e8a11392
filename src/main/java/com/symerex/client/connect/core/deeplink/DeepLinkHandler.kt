package com.symerex.client.connect.core.deeplink

import android.content.Intent
import android.net.Uri

/**
 * Reads the app's deep links: scheme://route/argument..., giving the route (the screen to open)
 * and its arguments.
 */
class DeepLinkHandler {

    class DeepLink(val route: String, val arguments: List<String>, val query: Map<String, String>)

    /** The deep link an intent carries, or null when it carries none. */
    fun parse(intent: Intent?): DeepLink? = intent?.data?.let { parse(it) }

    fun parse(uri: Uri): DeepLink? {
        val route = uri.host ?: return null
        val query = uri.queryParameterNames.associateWith { uri.getQueryParameter(it) ?: "" }
        return DeepLink(route, uri.pathSegments ?: emptyList(), query)
    }
}
