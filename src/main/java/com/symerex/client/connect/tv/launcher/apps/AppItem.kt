package com.symerex.client.connect.tv.launcher.apps

import android.content.Intent
import android.graphics.drawable.Drawable

/**
 * An app the launcher can start: its name, its icon (banner on a TV) and the intent that starts
 * it. Two items are equal when they start the same component.
 */
class AppItem(
    val label: CharSequence,
    val icon: Drawable?,
    val intent: Intent?,
) {
    override fun equals(other: Any?): Boolean =
        other is AppItem && intent?.component == other.intent?.component

    override fun hashCode(): Int = intent?.component?.hashCode() ?: 0

    override fun toString(): String = "AppItem($label, ${intent?.component?.flattenToShortString()})"
}
