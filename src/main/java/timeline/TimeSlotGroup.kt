package timeline

import com.symerex.client.connect.core.datasources.ContentData

/**
 * The programs that start in one time slot of a schedule row, under the slot's title
 * ("On Now", "8 PM", "8:30 PM Tomorrow"...).
 *
 * @property tagCategoryDate start of the slot, in seconds
 */
class TimeSlotGroup(@JvmField val tagCategoryDate: Long) {
    @JvmField
    var title: String? = null

    @JvmField
    val programs: MutableList<ContentData> = ArrayList()
}
