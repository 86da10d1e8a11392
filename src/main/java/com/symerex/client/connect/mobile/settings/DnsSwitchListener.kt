package com.symerex.client.connect.mobile.settings

import android.widget.CompoundButton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class DnsSwitchListener constructor(val dnsFragment: DnsFragment) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        with(dnsFragment) {
            dnsModel.update()
        }

        // When checked, keep the local DNS switch turned on.
        if (isChecked) {
            dnsFragment.localDnsSwitch.isChecked = true
        }

        // Must check button state to ensure switch was manually selected.
        if (button.isPressed) {
            MainScope().launch(Dispatchers.Main) {
                dnsFragment.initSwitchButtons(isChecked)
            }
        }
    }
}
