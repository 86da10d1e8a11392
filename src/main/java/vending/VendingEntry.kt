package vending

import support.SupportItem

/** A row of the vending list; [item] is null for a row without an offer. */
open class VendingEntry(@JvmField val item: SupportItem?)
