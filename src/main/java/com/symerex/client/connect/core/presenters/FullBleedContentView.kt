package com.symerex.client.connect.core.presenters

import android.view.View
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView

/**
 * The views of a full bleed tile that the binder fills.
 */
interface FullBleedContentView {
    val container: View
    val primaryText: TextView
    val secondaryText: TextView
    val tertiaryText: TextView
    val networkLogo: SimpleDraweeView
    val networkText: TextView
}
