package v4

/**
 * A dependency handed out by a factory; each call of the factory makes a new one.
 */
class Dependency
