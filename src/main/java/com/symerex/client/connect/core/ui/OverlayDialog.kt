package com.symerex.client.connect.core.ui

import android.app.Activity
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window

/**
 * A dialog that covers the whole screen of [activity] with its content (set with setContentView),
 * such as the recording options shown over the recordings list. Back closes it.
 */
open class OverlayDialog(activity: Activity) : BaseDialog(activity) {

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
}
