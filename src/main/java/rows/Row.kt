package rows

import com.symerex.client.connect.core.datasources.ContentData

/**
 * One row of a screen's sections, under [title]. A recommendation row ([isRecommendation]) shows
 * content like [parentContent], the content of the screen it is on.
 */
open class Row(@JvmField val title: String) {

    var isRecommendation: Boolean = false

    var parentContent: ContentData? = null
}
