package app.pages

import androidx.appcompat.widget.h_2

/**
 * What a browse page of a category shows: the category's analytics name, the page title, and the
 * request of its rows.
 */
interface PageModel {
    fun getCategoryName(): String

    fun getTitle(): String

    fun getRows(): h_2
}
