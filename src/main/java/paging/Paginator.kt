package paging

/**
 * Asks [source] for the next page as the focus nears the end of what is shown; subclasses say
 * when that is and how the source loads.
 */
open class Paginator(@JvmField val source: Any)
