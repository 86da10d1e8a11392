package results

import com.symerex.client.connect.core.datasources.ContentData

/** One item of a result list: its content. */
class ResultItem(@JvmField val content: ContentData)
