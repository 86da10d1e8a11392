package offers

/**
 * How an offer is shown in the offers row: its image and its place in the row.
 */
class OfferThumbnail(
    @JvmField val offerId: String?,
    @JvmField val thumbnailId: String?,
    @JvmField val thumbnailFormats: List<String>?,
    @JvmField val displayPosition: Int
)
