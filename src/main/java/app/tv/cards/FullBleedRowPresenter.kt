/*
 * Hosts a carousel of full-bleed tiles as one Leanback row. Binding a FullBleedRow wires an
 * AutoRotateViewPager to a FullBleedPagerAdapter and an endless page indicator, and row selection
 * starts or stops auto-rotation. One FullBleedItemPresenter and the rowFocused flag live on this
 * presenter, so every row it binds shares them. Selection sets rowFocused, which the page listener
 * reads to keep focus on the pager layout after each page change.
 */
package app.tv.cards

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import androidx.leanback.widget.RowPresenter
import androidx.leanback.widget.Row
import androidx.viewpager.widget.ViewPager
import app.tiles2.TemplateTileList
import app.tiles2.TileList
import com.symerex.client.connect.core.AppServices
import com.symerex.client.connect.core.presenters.PresenterDependencies
import com.symerex.client.connect.core.ui.AutoRotateViewPager
import com.symerex.client.connect.core.ui.EndlessCirclePageIndicator
import com.summitbroadband.tv.platform.R

/**
 * Presenting the container of Full bleed modules
 *
 */
class FullBleedRowPresenter(dependencies: PresenterDependencies) : RowPresenter() {

    /**
     * Read once from client config at construction and used as the pager's offscreen page limit,
     * so up to that many pages on each side of the current one stay created.
     */
    val maxItems: Int = AppServices.getClientConfig().getInt("max_items_in_featured_row")

    val fullBleedPresenter: FullBleedItemPresenter =
        FullBleedItemPresenter(dependencies)

    var rowFocused: Boolean = false

    public override fun createRowViewHolder(viewGroup: ViewGroup): RowPresenter.ViewHolder {
        val view =
            LayoutInflater.from(viewGroup.context).inflate(R.layout.tv_module_full_bleed, viewGroup, false)
        return FullBleedRowViewHolder(view)
    }

    public override fun onBindRowViewHolder(abstractViewHolder: RowPresenter.ViewHolder, item: Any) {
        super.onBindRowViewHolder(abstractViewHolder, item)

        val holder: FullBleedRowViewHolder = abstractViewHolder as FullBleedRowViewHolder
        // Both casts throw ClassCastException for any other holder or item type, so bound items
        // must be FullBleedRow.
        val tileList: TileList = (item as FullBleedRow).moduleData

        // Only an expanded list sets featured and label; a non-expanded list assigns neither here.
        if (tileList.expanded) {
            fullBleedPresenter.featured = true
            fullBleedPresenter.label = tileList.selectedTileId
        }

        val adapter =
            tileList.items?.let { FullBleedPagerAdapter<Presenter.ViewHolder>(fullBleedPresenter, it) }
        // When the list has no items there is no adapter, and nothing in the holder is touched.
        if (adapter != null) {
            holder.pager.apply {
                visibility = View.VISIBLE
                setAdapter(adapter)
                offscreenPageLimit = maxItems
                (getAdapter() as FullBleedPagerAdapter<*>).notifyDataSetChanged()
                // Auto-rotation is enabled only once the list is no longer loading; selection
                // still calls startAutoRotate separately.
                setAutoRotateEnabled(!tileList.loading)
            }
            holder.pageIndicator.apply {
                setIsEndlessIndicator(true)
                setViewPager(holder.pager)
                // The same size goes to the indicator and to the pager's actual count. For
                // example, five tiles give an endless indicator of five positions and a pager
                // reporting five real pages.
                val size = tileList.items?.size ?: 0
                setCount(size)
                holder.pager.setActualCount(size)
            }
            // Holders are rebound, so the listener is added only once per holder; without this
            // check each bind would stack another listener.
            if (holder.pageChangeListener == null) holder.pager.addOnPageChangeListener(
                object : ViewPager.OnPageChangeListener {
                    public override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) = Unit
                    public override fun onPageSelected(position: Int) {
                        if (rowFocused) {
                            holder.pagerLayout.requestFocus()
                        }
                    }
                    public override fun onPageScrollStateChanged(state: Int) = Unit
                }.also { holder.pageChangeListener = it }
            )
        }
    }

    public override fun onSelectLevelChanged(vh: RowPresenter.ViewHolder) {
        super.onSelectLevelChanged(vh)
    }

    public override fun onRowViewAttachedToWindow(vh: RowPresenter.ViewHolder) {
        super.onRowViewAttachedToWindow(vh)
    }

    public override fun onRowViewSelected(abstractViewHolder: RowPresenter.ViewHolder, selected: Boolean) {
        super.onRowViewSelected(abstractViewHolder, selected)

        val holder: FullBleedRowViewHolder = abstractViewHolder as FullBleedRowViewHolder
        rowFocused = selected
        val pager: AutoRotateViewPager = holder.pager
        if (selected) {
            holder.pagerLayout.requestFocus()
            pager.startAutoRotate()
        } else {
            pager.stopAutoRotate()
        }
    }

    class FullBleedRow(
        val moduleData: TemplateTileList
    ) : Row()

    class FullBleedRowViewHolder(view: View) : RowPresenter.ViewHolder(view) {
        val pager: AutoRotateViewPager = view.findViewById(R.id.tv_fb_module_viewpager)
        val pagerLayout: ViewGroup = view.findViewById(R.id.tv_full_bleed_pager_layout)
        val pageIndicator: EndlessCirclePageIndicator = view.findViewById(R.id.tv_fb_module_page_indicator)
        var pageChangeListener: ViewPager.OnPageChangeListener? = null
    }
}
