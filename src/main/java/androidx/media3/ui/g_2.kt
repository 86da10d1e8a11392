/*
 * Runs one click action on the TV settings screen passed as target, chosen by the number given at
 * construction. Agreement clicks go through the screen's view model, and the do-not-sell click
 * goes through its DNS manager. Legal menu clicks either open a named screen or hand a new
 * fragment to open, which picks the navigation call by the type of the menu's host.
 */
package androidx.media3.ui

import android.view.View
import app.core.AppComponent
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.DnsSettingsManager
import com.symerex.client.connect.tv.ChannelItem
import com.symerex.client.connect.tv.TvMenuNavigator
import com.symerex.client.connect.tv.settings.AgreementFragment
import com.symerex.client.connect.tv.settings.legal.DNSFragment
import com.symerex.client.connect.tv.settings.legal.LegalMenuFragment
import com.symerex.client.connect.tv.settings.legal.TvTermsOfServiceFragment
import com.summitbroadband.tv.platform.R
import androidx.fragment.app.Fragment

/**
 * Click listeners of the TV settings screens, chosen by [kind], acting on [target]:
 * 13 accepts the agreement of an [AgreementFragment] and closes it, 14 turns the local
 * do-not-sell choice of a [DNSFragment] over, 15 opens the screen of the clicked option of a
 * [LegalMenuFragment].
 */
class g_2(@JvmField val target: Any?, @JvmField val kind: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            13 -> {
                val fragment = target as AgreementFragment
                // The choice reaches the view model before onBackPressed closes the screen.
                fragment.agreementViewModel.accept()
                fragment.onBackPressed()
            }
            14 -> {
                val fragment = target as DNSFragment
                val manager = fragment.dnsManager
                // Only a DnsSettingsManager is toggled. Any other manager is still subscribed to
                // below, so the label is refreshed from its emitter without a change.
                if (manager is DnsSettingsManager) {
                    manager.toggleLocal()
                }
                manager.getEmitter().subscribe({ value ->
                    val dictionary = (AppManager.dependencies as AppComponent).getDictionary()
                    // Each value the emitter sends sets the label: the dictionary's on text when
                    // local DNS is enabled, else the fragment's own off text.
                    fragment.localDnsSwitch.text = if (value.isLocalDnsEnabled) {
                        dictionary.getString(R.string.dns_on)
                    } else {
                        fragment.textOFF
                    }
                }, { error -> androidx.media3.exoplayer.b0_2(fragment, 12).call(error) })
            }
            15 -> {
                val fragment = target as LegalMenuFragment
                // A click on a view with any other id does nothing. Three options open screens by
                // name, and three show new fragments through open.
                when (view.id) {
                    R.id.tv_legal_menu_option_about_nielsen -> open(fragment, about.AboutNielsenFragment())
                    R.id.tv_legal_menu_option_accessibility_statement -> fragment.openScreen("screen_accessibility_statement")
                    R.id.tv_legal_menu_option_privacy_center -> fragment.openScreen("screen_privacy_center")
                    R.id.tv_legal_menu_option_privacy_policy_text -> fragment.openScreen("screen_privacy_policy")
                    R.id.tv_legal_menu_option_dns -> open(fragment, DNSFragment())
                    R.id.tv_legal_menu_option_terms_condition -> open(fragment, TvTermsOfServiceFragment())
                }
            }
            else -> throw IllegalStateException("no click action $kind")
        }
    }

    /** Shows [screen] over the legal menu, through whichever navigator hosts the menu. */
    private fun open(fragment: LegalMenuFragment, screen: Fragment) {
        val host = fragment.menuHost
        // A host of neither type leaves the screen unshown, with no error.
        when (host) {
            is ChannelItem -> host.navigateTo(screen, true)
            is TvMenuNavigator -> host.pushFragment(screen, true)
        }
    }
}
