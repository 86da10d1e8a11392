package com.symerex.client.connect.core.menu

import android.os.Bundle

/**
 * An entry of the main menu: what it shows (title, icon) and the screen it opens (a fragment class
 * name, created with [arguments]).
 */
data class MenuItem(
    val id: String,
    val title: String,
    val iconUrl: String? = null,
    val target: String? = null,
    val arguments: Bundle? = null,
)
