/*
 * A titled tile row whose id, subtitle and template id are empty.
 */
package app.tiles2

import com.symerex.client.connect.core.datasources.ContentData

class ContentTileList(
        title: String,
        items: List<ContentData>
): TileList(title,"","", items, "")
