package screens

import actions.ContentAction
import androidx.appcompat.widget.h_2
import app.browse.BrowseBaseFragment
import com.symerex.client.connect.core.log.event.payload.ContentInfo
import datasources.TileSourceFactory

/**
 * The TV page an action button opens (its sub-navigation): the content that the action's source
 * URL names, under the action's title. A URL that names no known source shows the empty state.
 */
class ActionScreen(private val action: ContentAction? = null) : BrowseBaseFragment() {

    override fun createRequest(): h_2? = action?.let { TileSourceFactory(it).createDataSource() }

    override fun getSectionTitle(): String = action?.title ?: ""

    override fun getReferrerCategory(): ContentInfo.ReferrerCategoryType = ContentInfo.ReferrerCategoryType.IN_APP

    override fun getScreenName(): String = "Sub-navigation/" + getSectionTitle()
}
