package com.symerex.client.connect.core.menu

/**
 * An entry of the main menu: what it shows (title, icon) and the screen it opens.
 */
data class MenuItem(
    val id: String,
    val title: String,
    val iconUrl: String? = null,
    val target: String? = null,
)
