package config

import overrides.ScopedOverride

/** Overridden values of the client scope (carrier, product, version and the like). */
class ClientOverride(capacity: Int) : ScopedOverride(capacity)
