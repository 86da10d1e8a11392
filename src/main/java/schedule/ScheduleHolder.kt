package schedule

/**
 * Holds the schedule rows last built for a screen.
 */
class ScheduleHolder {
    @JvmField
    var entries: MutableList<ScheduleEntry> = ArrayList()
}
