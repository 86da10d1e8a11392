package lists

/**
 * The holder of a list's latest entries that ClearFieldsDismissListener kind 7 fills: the same
 * holder as [ListStore] (CallbackDispatcher kind 5 fills it), whose entries it sets as items.
 */
typealias ItemListHolder = ListStore
