package support

import com.symerex.client.rest.data.OfferData

/** An offer as the vending list shows it. */
class SupportItem(@JvmField val data: OfferData)
