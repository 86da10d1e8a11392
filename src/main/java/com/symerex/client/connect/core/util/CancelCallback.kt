package com.symerex.client.connect.core.util

import alert.AlertModel
import androidx.fragment.app.Fragment
import com.symerex.client.connect.tv.settings.SettingsMenuFragment
import com.summitbroadband.tv.platform.R

/**
 * The cancel (negative) button of a confirmation alert, chosen by [kind], acting on [target]:
 * 3 keeps the user signed in and puts the focus back on the sign-out option of a
 * [SettingsMenuFragment]. Any other kind only closes the alert.
 */
class CancelCallback(@JvmField val target: Any?, @JvmField val kind: Int) : AlertModel.ButtonCallback {

    override fun onButton(buttonId: Int) {
        when (kind) {
            3 -> {
                val fragment = target as Fragment
                fragment.view?.findViewById<android.view.View>(R.id.tv_settings_menu_option_sign_out)?.requestFocus()
            }
        }
    }
}
