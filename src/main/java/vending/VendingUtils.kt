package vending

import app.util.CoreUtils

/**
 * Vending helpers for requests.
 */
object VendingUtils {
    /** The SKUs of the offers the user has, as the vending manager lists them. */
    @JvmStatic
    fun getVendingItems() = CoreUtils.getVendingItems()
}
