package com.symerex.client.connect.core.log.event.payload;

import com.google.gson.annotations.SerializedName;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.PayloadInfo;

/**
 * How the user got to the content of an event: the tile picked, its place, and the filters and
 * catalog section in force.
 */
public class NavigationInfo extends PayloadInfo {

    @SerializedName("tile_type")
    public String TileType = "NA";

    @SerializedName("tile_name")
    public String TileName = "NA";

    @SerializedName("item_position")
    public String ItemPosition = "NA";

    @SerializedName("selected_index")
    public String SelectedIndex = "NA";

    @SerializedName("template_id")
    public String TemplateID = "NA";

    @SerializedName("filters")
    public String Filters = "NA";

    @SerializedName("catalog_section")
    public String CatalogSection = "NA";

    /** Back to "NA" everywhere, so nothing of an earlier navigation carries over. */
    public void resetNavigationInfo() {
        TileType = "NA";
        TileName = "NA";
        ItemPosition = "NA";
        SelectedIndex = "NA";
        TemplateID = "NA";
        Filters = "NA";
        CatalogSection = "NA";
    }

    /** The tile of content now focused. */
    public void update(ContentData content) {
        resetNavigationInfo();
        if (content != null) {
            TileType = getTileType(content);
            TileName = ContentInfo.orNA(content.title);
        }
    }

    /** The kind of tile content shows as: its content type, "NA" when unknown. */
    public static String getTileType(ContentData content) {
        if (content == null) {
            return "NA";
        }
        return ContentInfo.orNA(content.type);
    }
}
