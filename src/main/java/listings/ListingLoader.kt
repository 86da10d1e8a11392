package listings

/**
 * Loads listings in batches; each [ListingBatch] names the loader its items came from
 * (CallbackDispatcher's apply kind 0 wraps each loaded list).
 */
interface ListingLoader
