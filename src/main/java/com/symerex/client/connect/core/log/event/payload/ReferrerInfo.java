package com.symerex.client.connect.core.log.event.payload;

import com.google.gson.annotations.SerializedName;
import com.symerex.client.connect.core.log.PayloadInfo;

/**
 * The row or list a piece of content was picked from: its category, title or query, template and
 * the 1-based row and item positions.
 */
public class ReferrerInfo extends PayloadInfo {

    @SerializedName("referrer_category")
    public String ReferrerCategory = "NA";

    @SerializedName("referrer_source_title")
    public String ReferrerSourceTitle = "NA";

    @SerializedName("referrer_source_query")
    public String ReferrerSourceQuery = "NA";

    @SerializedName("referrer_source_template_id")
    public String ReferrerSourceTemplateId = "NA";

    @SerializedName("referrer_row_position")
    public String ReferrerRowPosition = "NA";

    @SerializedName("referrer_source_list_item_position")
    public String ReferrerSourceListItemPosition = "NA";
}
