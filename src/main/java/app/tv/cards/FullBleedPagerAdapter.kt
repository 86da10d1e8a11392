/*
 * Feeds full-bleed tiles to a ViewPager. Each page gets a fresh view holder from the shared
 * FullBleedItemPresenter, bound to its item. The page view itself is the key object, which
 * isViewFromObject compares and destroyItem removes.
 */
package app.tv.cards

import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.util.StringUtils
import androidx.viewpager.widget.PagerAdapter

/**
 * Pager adapter for full bleed tiles.
 *
 */

class FullBleedPagerAdapter<T : Presenter.ViewHolder>(
    val presenter: FullBleedItemPresenter,
    val items: List<ContentData>
) : PagerAdapter() {

    override fun getCount(): Int =
        if (StringUtils.isNotEmpty(items)) items.size else 0

    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        val vh: Presenter.ViewHolder = presenter.createViewHolder(collection)
        presenter.onBindViewHolder(vh, items[position])
        val view: View = vh.view
        // Pages are added at index 0; the pager tracks them by the returned view, not by child
        // order.
        collection.addView(view, 0)
        return view
    }

    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        collection.removeView(view as View)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj
}
