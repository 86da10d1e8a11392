package markers

/**
 * A type that only marks an object as provided by the dependency graph; it has no members.
 */
interface Marker
