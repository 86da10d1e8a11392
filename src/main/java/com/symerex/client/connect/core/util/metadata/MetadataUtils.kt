package com.symerex.client.connect.core.util.metadata

import com.symerex.client.connect.core.datasources.ContentData

/** Metadata texts of content, under the name the TV menu uses (see [MetadataFormatter]). */
object MetadataUtils {
    /** [template] with its {token}s filled in from [content] (as [MetadataFormatter.format]). */
    @JvmStatic
    fun resolve(content: ContentData, template: String): String = MetadataFormatter.format(content, template)
}
