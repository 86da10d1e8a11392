package tvguide

import app.content.GuideOverlay
import com.symerex.client.connect.core.datasources.ContentData

/**
 * The TV guide screen as its grid and its action buttons see it: the grid updater tells it when
 * a grid is reset and when the schedule of a grid is in, and the action row of a program asks it
 * to watch (action 1) or record (action 2) the program, or to close the actions (action 3).
 */
interface GuideController {
    /** Plays [data] (the channel or the program). */
    fun watch(data: ContentData)

    /** Records [data], or opens its recording options. */
    fun record(data: ContentData)

    /** Closes the action row of the program. */
    fun closeActions()

    /** [grid] is emptied before a new schedule is put into it. */
    fun onGridReset(grid: GuideOverlay)

    /** The schedule ([schedule], an epggrid.GridSchedule) of [grid] is in: the grid shows it. */
    fun onScheduleLoaded(grid: GuideOverlay, schedule: Any?)
}
