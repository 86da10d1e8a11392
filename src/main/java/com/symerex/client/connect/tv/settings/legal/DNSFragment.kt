/*
 * Shows the DNS opt-out screen, with two text labels that report local and global DNS state using
 * translated ON and OFF strings. Both labels start at OFF when the view is built. Between onStart
 * and onStop the fragment listens to the DNS manager's emitter on the main thread and rewrites
 * both labels from each DnsResultValue. A click on the global switch sets both labels to ON at
 * once, then requests a result from the manager in a coroutine and reports any failure. Left and
 * right D-pad presses are swallowed.
 */
package com.symerex.client.connect.tv.settings.legal

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.media3.exoplayer.b0_2
import androidx.media3.ui.g_2

import app.core.AppComponent
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.CoreCallbacks
import com.symerex.client.connect.core.DnsResultValue
import com.symerex.client.connect.core.device.CallbackRouter
import com.symerex.client.connect.core.ui.AnimatedTextView
import com.symerex.client.connect.core.ui.LocalizedTextView
import com.symerex.client.connect.core.util.ErrorReporter
import com.symerex.client.connect.tv.menu.BaseMenuFragment
import com.summitbroadband.tv.platform.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import rx.android.schedulers.AndroidSchedulers

class DNSFragment : BaseMenuFragment() {

    /**
     * Nullable because it is only found in onCreateView; onResume skips it while it is still null.
     */
    private var titleText: LocalizedTextView? = null
    /**
     * Kept so onStop can cancel the emitter subscription; it is cleared there so each onStart
     * makes exactly one new subscription.
     */
    private var dnsSubscription: rx.Subscription? = null
    /**
     * Resolved when the fragment is constructed; the cast throws ClassCastException if the
     * dependencies object is not an AppComponent.
     */
    val dnsManager: CoreCallbacks =
        (AppManager.dependencies as AppComponent).appGraph.dnsManagerProvider.get()

    lateinit var localDnsSwitch: AnimatedTextView
    lateinit var globalDnsSwitch: AnimatedTextView
    /**
     * Filled in onCreateView; the emitter handler in onStart reads both strings, so they must be
     * set before any emission arrives.
     */
    private lateinit var textON: String
    lateinit var textOFF: String

    override fun getTitle(): String {
        return "Do not sell my personal information"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        isDefaultFocusEnabled = false
        val rootView = inflater.inflate(R.layout.tv_dns_fragment, container, false)

        titleText = rootView.findViewById(R.id.dns_title_text)
        val i18n = (AppManager.dependencies as AppComponent).getDictionary()
        val message = rootView.findViewById<TextView>(R.id.dns_body)
        val learnMoreText = rootView.findViewById<TextView>(R.id.dns_learn_more_textview)
        message.text = i18n.getString(R.string.dns_message)
        learnMoreText.text = i18n.getString(R.string.dns_learn_more_tv_message)

        val translations = (AppManager.dependencies as AppComponent).getDictionary()
        textON = translations.getString(R.string.dns_on)
        textOFF = translations.getString(R.string.dns_off)

        localDnsSwitch = rootView.findViewById(R.id.dns_local_switch)
        globalDnsSwitch = rootView.findViewById(R.id.dns_global_switch)

        // Both labels show OFF until the first emission from the subscription in onStart replaces
        // them with the reported state.
        with(dnsManager) {
            onStart()
            localDnsSwitch.text = textOFF
            onStop()
            globalDnsSwitch.text = textOFF
        }

        localDnsSwitch.setOnClickListener(g_2(this, 14))
        // Clicks on this label run resetDnsSettings.
        globalDnsSwitch.setOnClickListener { resetDnsSettings() }

        return rootView
    }

    override fun onResume() {
        super.onResume()
        // Each time the screen resumes, accessibility focus moves to the title so a screen reader
        // starts from there.
        titleText?.let { it.performAccessibilityAction(android.view.accessibility.AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null) }
    }

    // Left/right presses are consumed so focus stays on the switches
    override fun handleKeyEvent(keyEvent: KeyEvent): Boolean =
        if (keyEvent.keyCode == KeyEvent.KEYCODE_DPAD_LEFT ||
            keyEvent.keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            true
        } else {
            // Other keys go to the base handler, and its result is returned to the caller.
            super.handleKeyEvent(keyEvent)
        }

    private fun resetDnsSettings() {
        with(dnsManager) {
            onStop()
            onPause()
            // The labels change to ON at once, before the request below finishes; a later emission
            // overwrites them with the state the manager reports.
            globalDnsSwitch.text = textON
            localDnsSwitch.text = textON
            onDestroy()
        }

        MainScope().launch(Dispatchers.Main) {
            try {
                // Runs on the main dispatcher; any Throwable is caught and passed to ErrorReporter
                // with the set_dns_error_message string instead of being rethrown.
                dnsManager.getResult(false)
            } catch (e: Throwable) {
                ErrorReporter.report(R.string.set_dns_error_message, e, dnsManager)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Results are delivered on the main thread because the handler writes to views.
        dnsSubscription = dnsManager.getEmitter().observeOn(AndroidSchedulers.mainThread()).subscribe(
            CallbackRouter({ value: Any? -> val data = value as DnsResultValue
                // For example, isLocalDnsEnabled true and isGlobalDnsEnabled false gives the local
                // label textON and the global label textOFF.
                localDnsSwitch.text = if (data.isLocalDnsEnabled) textON else textOFF
                globalDnsSwitch.text = if (data.isGlobalDnsEnabled) textON else textOFF
                dnsManager.onDestroy()
                dnsManager.onPause()
            }, 15),
            rx.functions.Action1<Throwable> { b0_2(this, 12).call(it) }
        )
    }

    override fun onStop() {
        // Unsubscribes before the base onStop, so no emission can update the labels once the
        // fragment is stopped.
        dnsSubscription?.unsubscribe()
        dnsSubscription = null
        super.onStop()
    }
}
