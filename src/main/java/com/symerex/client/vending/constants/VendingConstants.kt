package com.symerex.client.vending.constants

/**
 * Values the vending service uses.
 */
object VendingConstants {

    /** The state of a purchase as the vending service names it. */
    enum class PURCHASED_STATUS(private val text: String) {
        ACTIVE("active"),
        CANCELED("canceled"),
        EXPIRED("expired"),
        PENDING("pending");

        fun value(): String = text
    }
}
