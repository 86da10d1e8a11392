package com.symerex.client.connect.tv.live.help

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

/**
 * An info dialog over the live screen, shown under its own tag so that only one of a kind is up.
 */
abstract class BaseInfoFragment : DialogFragment() {

    /** The tag the dialog is shown under. */
    abstract fun getFragmentTag(): String

    /** Shows the dialog unless one with the same tag is already shown. */
    fun showIn(manager: FragmentManager) {
        if (manager.findFragmentByTag(getFragmentTag()) == null) {
            show(manager, getFragmentTag())
        }
    }
}
