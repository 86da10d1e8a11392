package timeline

import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.MappingFunction
import com.symerex.client.util.TimeUtil
import java.util.Calendar
import java.util.Date

/**
 * Groups programs by the time slot they start in (slots of [slotMinutes] minutes); the slot
 * airing now is titled "On Now", later ones by their time (and "Tomorrow" or the weekday).
 */
class TimeSlotGrouper @JvmOverloads constructor(val slotMinutes: Int = 30) {

    /** Start of the slot airing now, in seconds. */
    @JvmField
    val currentSlot: Long = TimeUtil.floorToMinutes(slotMinutes, TimeUtil.nowSeconds())

    /** Midnight starting tomorrow. */
    @JvmField
    val tomorrowStart: Date

    /** Midnight ending tomorrow. */
    @JvmField
    val tomorrowEnd: Date

    init {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = currentSlot * 1000L
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        calendar.add(Calendar.DAY_OF_MONTH, 1)
        tomorrowStart = calendar.time
        calendar.add(Calendar.DAY_OF_MONTH, 1)
        tomorrowEnd = calendar.time
    }

    /** Titles and sorts the groups of this grouper. */
    inner class GroupMapper {
        val outer: TimeSlotGrouper
            get() = this@TimeSlotGrouper
    }

    /**
     * @return the programs in groups by start slot, in time order, each titled and sorted;
     * programs that started before the current slot count in it.
     */
    fun group(programs: List<ContentData>): List<TimeSlotGroup> {
        val groups = java.util.TreeMap<Long, TimeSlotGroup>()
        for (program in programs) {
            val slot = Math.max(currentSlot, TimeUtil.floorToMinutes(slotMinutes, program.startTime))
            groups.getOrPut(slot) { TimeSlotGroup(slot) }.programs.add(program)
        }
        val mapper = MappingFunction(GroupMapper(), 3)
        return groups.values.map { mapper.call(it) as TimeSlotGroup }
    }
}
