package app.rows

import rowtools.RowHelper

/** The row helpers of the details screens, under the names the movie details use (see [RowHelper]). */
object RowUtils {
    /** Checks that the rows have a presenter selector; throws when there is none. */
    @JvmStatic
    fun <T> setUpPresenterSelector(selector: T?): T = RowHelper.requireNonNull(selector)

    /** The position of the content in the row, as [RowHelper.positionOf] finds it. */
    @JvmStatic
    fun getItemPosition(data: com.symerex.client.connect.core.datasources.ContentData, row: Any?): Int =
        RowHelper.positionOf(data, row)
}
