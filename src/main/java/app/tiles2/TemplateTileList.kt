/*
 * A tile list that passes every field, including a nullable subtitle, straight to TileList.
 */
package app.tiles2

import com.symerex.client.connect.core.datasources.ContentData

class TemplateTileList(
        tileListName: String,
        sectionId: String,
        subtitle: String?,
        data: List<ContentData>,
        templateId: String,
): TileList(tileListName, sectionId, subtitle, data, templateId)
