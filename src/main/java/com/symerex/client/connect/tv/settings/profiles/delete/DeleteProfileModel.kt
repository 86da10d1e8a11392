/*
 * Holds the listener that delete outcomes are reported to, and the subscription of the most recent
 * delete request.
 */
package com.symerex.client.connect.tv.settings.profiles.delete

import subscriptions.RequestSubscription

class DeleteProfileModel(val modelListener: DeleteProfileListener) {

    var subscription: RequestSubscription? = null

    interface DeleteProfileListener {
        fun onDeleteResult(result: Int)
        fun onDeleteError(error: Throwable?)
    }
}
