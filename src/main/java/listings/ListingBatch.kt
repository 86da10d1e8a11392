package listings

/** One batch of listing [items] loaded by [loader]. */
class ListingBatch(val loader: ListingLoader, val items: List<*>)
