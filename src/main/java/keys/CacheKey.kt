package keys

/**
 * A key of a cache map.
 */
interface CacheKey
