/*
 * Builds leanback rows from a TemplateTileList and caches card presenter selectors. a() fills an
 * ArrayObjectAdapter with the list's items, stopping at the configured maximum, and may append a
 * "see more" item. It then wraps the adapter in an EmptyRowPresenter or a ListRow. b() supplies
 * the adapter's presenter selector, creating at most one CardPresenterSelector per template index
 * and keeping it in the SparseArray a.
 */
package androidx.media3.exoplayer.hls

import android.util.SparseArray
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.HeaderItem
import androidx.leanback.widget.ListRow
import cards.CardPresenter
import cards.CardPresenterSelector
import app.tv.cards.EmptyRowPresenter
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataMapper
import com.symerex.client.connect.core.util.ImageHelper
import com.symerex.client.connect.tv.settings.recording.TvRecordButtonPresenter
import com.summitbroadband.tv.platform.R
import app.core.AppComponent
import templates.TemplateIds
import app.tiles2.TemplateTileList

class o_2 {

    /**
     * Entries are never removed, so a selector keeps the TvRecordButtonPresenter passed when it
     * was first built.
     */
    val a : SparseArray<CardPresenterSelector>

    constructor(tileList: Int)
    {
        if(tileList!=1)
        {
            a = SparseArray()
        } else {
            a = SparseArray()
        }
    }

    fun a(templateTileList : TemplateTileList, tvRecordButtonPresenter: TvRecordButtonPresenter): ListRow {
        val items: List<ContentData> = templateTileList.items ?: emptyList()
        val presentTemplateId: Int = TemplateIds.indexOf(templateTileList.templateId)

        // Poster mode starts on only for template index 2; index 0 can switch into it inside the
        // loop.
        var posterMode: Boolean = presentTemplateId == 2
        var listRowAdapter: ArrayObjectAdapter = ArrayObjectAdapter(
           b(presentTemplateId, tvRecordButtonPresenter)
        )

        val maxNumberOfItems = (AppManager.dependencies as AppComponent).appConfig().getInt("max_items_in_featured_row")

        for (contentData in items) {
            // For an index-0 row, the first item with a poster image moves the whole adapter,
            // including items already added, to the index-2 selector. Because posterMode is then
            // true, the image lookup stops for later items.
            if (!posterMode && presentTemplateId == 0) {
                val image = ImageHelper.getContentImage(contentData, "poster")
                if (image != null) {
                    listRowAdapter.setPresenterSelector(b(2, tvRecordButtonPresenter))
                    posterMode = true
                }
            }
            listRowAdapter.add(contentData)
            // The size check runs after the add, so at least one item goes in even when the
            // maximum is 0. With a maximum of 10 and 15 items, the loop stops at 10 entries.
            if (listRowAdapter.size() >= maxNumberOfItems) {
                break
            }
        }
        // Compares the total item count, not the number added. In the 15-of-10 case the see-more
        // item becomes the 11th entry.
        val shouldShowSeeMoreButton: Boolean = items.size > maxNumberOfItems
        if (templateTileList.showFooter && shouldShowSeeMoreButton) {
            val seeMoreItem: ContentData = ContentDataMapper.createItem(
                (AppManager.dependencies as AppComponent).strings().getString(R.string.module_see_more_title),
                "See More"
            )
            listRowAdapter.add(seeMoreItem)
        }

        // Without showHeader the row gets a null header.
        var headerItem: HeaderItem ? = null
        if (templateTileList.showHeader) {
            headerItem = HeaderItem(0, templateTileList.title)
        }
        // Poster rows get EmptyRowPresenter; every other template uses ListRow.
        if (posterMode) {
            return  EmptyRowPresenter(headerItem, listRowAdapter)
        }
        return ListRow(headerItem, listRowAdapter)
    }

    fun b(i: Int, tvRecordButtonPresenter: TvRecordButtonPresenter): CardPresenterSelector {
        // One presenter selector per template id, created on first use
        val cache = this.a
        // Later calls for a cached index return the existing selector and ignore the presenter
        // passed in.
        if (cache.get(i) == null) {
            val sVar = CardPresenter(i)
            sVar.recordButtonPresenter = tvRecordButtonPresenter
            val presenter = CardPresenterSelector(sVar)
            cache.put(i, presenter)
        }
        return cache.get(i)
    }

}
