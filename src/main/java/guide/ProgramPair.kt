package guide

import com.symerex.client.connect.core.datasources.ContentData

/**
 * Two programs of one guide source (for example the one airing and the next), stored under the
 * source's [key].
 */
class ProgramPair {
    @JvmField
    var key: String? = null

    @JvmField
    var first: ContentData? = null

    @JvmField
    var second: ContentData? = null
}
