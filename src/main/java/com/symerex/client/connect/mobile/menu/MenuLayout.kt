package com.symerex.client.connect.mobile.menu

import android.content.Context
import android.content.DialogInterface
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * The phone side menu. A chosen item goes to [itemListener]; an item that needs the user's
 * confirmation first waits in [pendingItem] while the alert asking for it is shown.
 */
class MenuLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    /** Told which menu item was chosen. */
    fun interface ItemListener {
        fun onItemSelected(item: String)
    }

    @JvmField
    var itemListener: ItemListener? = null

    /** The item waiting for the user's confirmation, or null. */
    @JvmField
    var pendingItem: String? = null

    init {
        orientation = VERTICAL
    }

    companion object {
        /**
         * A button of the confirmation alert was pressed: the positive one selects the waiting
         * item, any button ends the wait.
         */
        @JvmStatic
        fun handleClick(layout: MenuLayout, which: Int) {
            val item = layout.pendingItem
            layout.pendingItem = null
            if (which == DialogInterface.BUTTON_POSITIVE && item != null) {
                layout.itemListener?.onItemSelected(item)
            }
        }
    }
}
