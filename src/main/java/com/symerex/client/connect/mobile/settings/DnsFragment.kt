package com.symerex.client.connect.mobile.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import com.symerex.client.connect.mobile.BaseSettingsFragment
import com.summitbroadband.tv.platform.R
import consent.ConsentStore
import app.core.AppComponent
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.DnsSettingsManager
import com.symerex.client.connect.core.datasources.DataSourceRetryHandler
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

/**
 * The phone screen of "Do not sell my personal information": one switch for this device and one
 * for every device of the account. Turning the account switch on turns this device's on too, and
 * while it is on this device's switch cannot be turned off.
 */
class DnsFragment : BaseSettingsFragment() {

    /** The stored choices of the two switches. */
    inner class DnsModel {
        fun update() {
            ConsentStore.set(LOCAL_KEY, localDnsSwitch.isChecked)
            ConsentStore.set(GLOBAL_KEY, globalDnsSwitch.isChecked)
        }
    }

    val dnsModel = DnsModel()

    /** The app's do-not-sell manager, shared with the TV screen. */
    val dnsController: DnsSettingsManager
        get() = (AppManager.dependencies as AppComponent).dnsManagerProvider.get() as DnsSettingsManager
    lateinit var localDnsSwitch: CompoundButton
    lateinit var globalDnsSwitch: CompoundButton
    private var loading: Subscription? = null

    override fun getTitle(): String = dictionary.getString(R.string.dns_title)

    override fun onAction(action: String) {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.mobile_dns_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.mobile_dns_body).text = dictionary.getString(R.string.dns_message)
        localDnsSwitch = view.findViewById(R.id.mobile_dns_local_switch)
        globalDnsSwitch = view.findViewById(R.id.mobile_dns_global_switch)
        // The stored choices come from the do-not-sell manager; a failed read turns both off and
        // tells the user (DataSourceRetryHandler kind 14).
        loading = dnsController.getEmitter().observeOn(AndroidSchedulers.mainThread()).subscribe({ choices ->
            localDnsSwitch.isChecked = choices.isLocalDnsEnabled
            globalDnsSwitch.isChecked = choices.isGlobalDnsEnabled
            initSwitchButtons(globalDnsSwitch.isChecked)
            val listener = DnsSwitchListener(this)
            localDnsSwitch.setOnCheckedChangeListener(listener)
            globalDnsSwitch.setOnCheckedChangeListener(listener)
        }, { error -> DataSourceRetryHandler(this, 14).call(error) })
    }

    override fun onDestroyView() {
        loading?.unsubscribe()
        super.onDestroyView()
    }

    /** While the account switch is on, this device's switch is on and cannot be changed. */
    fun initSwitchButtons(globalEnabled: Boolean) {
        if (globalEnabled) {
            localDnsSwitch.isChecked = true
        }
        localDnsSwitch.isEnabled = !globalEnabled
    }

    companion object {
        const val LOCAL_KEY = "do_not_sell_device"
        const val GLOBAL_KEY = "do_not_sell_account"
    }
}
