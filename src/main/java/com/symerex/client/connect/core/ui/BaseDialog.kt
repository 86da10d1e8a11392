package com.symerex.client.connect.core.ui

import android.app.Activity
import android.app.Dialog

/**
 * Base of the app's full-screen dialogs, shown over an activity. [screenName] names the dialog in
 * analytics.
 */
open class BaseDialog(activity: Activity, themeResId: Int) : Dialog(activity, themeResId) {

    constructor(activity: Activity) : this(activity, 0)

    open fun screenName(): String = javaClass.simpleName
}
