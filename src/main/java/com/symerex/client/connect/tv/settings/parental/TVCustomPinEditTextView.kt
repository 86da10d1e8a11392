package com.symerex.client.connect.tv.settings.parental

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.symerex.client.connect.core.parental.CustomPinEditTextView
import com.summitbroadband.tv.platform.R

/**
 * The PIN entry of the TV screens. A remote has no keyboard, so [attachKeypad] fills the screen's
 * key container with digit keys (and a delete key) that type into this PIN.
 */
open class TVCustomPinEditTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : CustomPinEditTextView(context, attrs, defStyleAttr) {

    /**
     * Puts the keys into the "pin_view_keys_container" of [root]; nothing happens when the screen
     * has no such container. Keys already there are replaced.
     */
    fun attachKeypad(root: View) {
        val container = root.findViewById<ViewGroup>(R.id.pin_view_keys_container) ?: return
        container.removeAllViews()
        for (digit in KEYS) {
            container.addView(createKey(digit.toString()) { type(digit) })
        }
        container.addView(createKey(DELETE_LABEL) { deleteLast() })
    }

    private fun createKey(label: String, onClick: () -> Unit): Button {
        val key = Button(context)
        key.text = label
        key.isFocusable = true
        key.setOnClickListener { onClick() }
        return key
    }

    private fun type(digit: Char) {
        val current = text?.toString() ?: ""
        if (current.length < digits) {
            setText(current + digit)
        }
    }

    private fun deleteLast() {
        val current = text?.toString() ?: ""
        if (current.isNotEmpty()) {
            setText(current.substring(0, current.length - 1))
        }
    }

    companion object {
        private const val KEYS = "1234567890"
        const val DELETE_LABEL = "\u232B"
    }
}
