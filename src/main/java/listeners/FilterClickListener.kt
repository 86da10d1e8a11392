/*
 * Handles a click on a live filter row: selects the filter in the store by display name, records
 * it in the logger's navigation info and logs a ContentFilterSetEvent, then notifies the
 * fragment's listener if one is set.
 */
package listeners

import android.view.View
import com.symerex.client.connect.core.epg.LiveFilter
import com.symerex.client.connect.core.epg.LiveFilterStore
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.log.event.browse.ContentFilterSetEvent
import com.symerex.client.connect.tv.live.FilterViewHolder
import com.symerex.client.connect.tv.live.LiveFragment2

class FilterClickListener(val viewHolder: FilterViewHolder, val filters: List<Any>,
                          val filterCallback: LiveFilterStore, val liveFragment: LiveFragment2
                          ) : View.OnClickListener {

    override fun onClick(v: View?) {
        val position  = viewHolder.getAdapterPosition()
        // The adapter position indexes filters directly, so the list must follow the adapter's
        // order and hold LiveFilter items.
        val filter = filters[position] as LiveFilter
        val filterName = filter.display_name
        filterCallback.selectFilter(filterName)

        // Record the content selection.
        val navigation = Logger2.getInstance().navigationInfo
        navigation.resetNavigationInfo()
        navigation.Filters = filter.display_name
        navigation.CatalogSection = "NA"
        Logger2.getInstance().logEvent(ContentFilterSetEvent())

        val listener = liveFragment.listener
        listener?.onFilterSelected()
    }
}
