package offers

/**
 * An offer the user has bought, by id, with the SKUs the purchase gives.
 */
data class OfferEntry(val offerId: String, val skus: ArrayList<String>)
