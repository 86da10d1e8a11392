package app.modules

import com.symerex.client.connect.core.datasources.ContentData

/**
 * Hears what the user does with the items of a module list (such as the episodes of a recorded
 * series): play one, or open the more actions of one.
 */
interface ModuleListener {
    fun onPlay(content: ContentData)

    fun onMoreActions(content: ContentData)
}
