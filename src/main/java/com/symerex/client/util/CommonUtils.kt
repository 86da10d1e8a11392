package com.symerex.client.util

/**
 * Small checks on collections and texts used by the details screens.
 */
object CommonUtils {
    @JvmStatic
    fun hasItems(items: Collection<*>?): Boolean = items != null && items.isNotEmpty()

    @JvmStatic
    fun isNotEmpty(items: Collection<*>?): Boolean = hasItems(items)

    @JvmStatic
    fun isEmpty(text: CharSequence?): Boolean = text == null || text.isEmpty()

    @JvmStatic
    fun isNotEmpty(text: CharSequence?): Boolean = !isEmpty(text)

    /**
     * A spoken description made of a label and its role, for example "Upcoming Episodes, heading";
     * an empty part is left out.
     */
    @JvmStatic
    fun joinDescription(label: CharSequence?, role: CharSequence?): String =
        listOfNotNull(label, role).filter { it.isNotEmpty() }.joinToString(", ")
}
