/*
 * Holds a titled row of content items along with mutable display state; currentTitle and currentId
 * start as copies of title and id and can later diverge from them.
 */
package app.tiles2

import android.content.Intent

import com.symerex.client.connect.core.datasources.ContentData

open class TileList(
        @JvmField
        val title: String,
        @JvmField
        val id: String,
        @JvmField
        val subtitle: String?,
        @JvmField
        val items: List<ContentData>?,
        @JvmField
        val templateId: String) {

    var showHeader = false
    var showFooter = false

    var loading = false
    @JvmField
    var selectedTileId : String? = null

    var expanded = false
    var launchIntent: Intent? = null

    var currentTitle: String = title

    @JvmField
    var currentId: String = id

    /**
     * A null items list and an empty one both count as having no items.
     */
    fun hasItems() = items?.isNotEmpty() == true

    /** A row worth showing: one that has items. */
    fun isValid() = hasItems()
    override fun toString() = "title = $title id = $id"
}
