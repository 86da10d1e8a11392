/*
 * Forwards each non-null alert it receives to onAlert on the delegate's core activity and drops
 * nulls; the base activities create one on resume and unsubscribe it on pause.
 */
package com.symerex.client.connect.core

import alert.AlertModel
import com.symerex.client.connect.core.util.rx.RxSubscriber

class AlertSubscriber :
    RxSubscriber<AlertModel?> {
    @JvmField
    val mActivityDelegate: CoreActivityDelegate

    constructor(activityDelegate: CoreActivityDelegate) {
        mActivityDelegate = activityDelegate
    }

    override fun onNext(alertNotification: AlertModel?) {
        if (alertNotification != null) {
            mActivityDelegate.coreActivity.onAlert(alertNotification)
        }
    }
}
