package pages

import androidx.appcompat.widget.h_2

/**
 * What a browse page shows: its title, the data source and request of its content, and the page
 * name used in analytics.
 */
interface PageModel {
    fun getTitle(): String

    fun createContent(): h_2

    fun getPageName(): String
}
