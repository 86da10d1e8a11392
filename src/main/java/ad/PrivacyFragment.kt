/*
 * Builds a settings screen with two consent rows from a layout. In onViewCreated, setUp hides each
 * row whose feature is unavailable, wires its click, and focus goes to the first row. onResume
 * then writes each row's current choice, read from its model, so the status is right again after
 * returning from an agreement screen. A click builds an agreement screen for that row's consent
 * key and hands it to whichever navigator hosts this menu.
 */
package ad

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.core.AppComponent
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.tv.ChannelItem
import com.symerex.client.connect.tv.FragmentNavigator
import com.symerex.client.connect.tv.TvMenuNavigator
import com.symerex.client.connect.tv.menu.BaseMenuFragment
import com.symerex.client.connect.tv.settings.ConsentAgreementFragment
import com.summitbroadband.tv.platform.R
import consent.PersonalizedAdsModel
import consent.ViewershipSharingModel

/**
 * The privacy screen of the TV settings: the viewership data sharing and personalized ads
 * consents, each with its current choice, shown only while its feature is on. Selecting one opens
 * its agreement screen.
 */
class PrivacyFragment : BaseMenuFragment() {

    private val viewershipModel = ViewershipSharingModel()
    private val personalizedAdsModel = PersonalizedAdsModel()

    override fun getTitle(): String = "Privacy"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.privacy_menu_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setUp(view, R.id.viewership_data_sharing_txt, R.id.viewership_data_sharing_section,
            R.id.viewership_sharing_status, viewershipModel.isAvailable(), ViewershipSharingModel.CONSENT_KEY)
        setUp(view, R.id.personalized_ads_txt, R.id.personalized_ads_section,
            R.id.personalized_ads_status, personalizedAdsModel.isAvailable(), PersonalizedAdsModel.CONSENT_KEY)
        // Focus starts on the viewership option when that feature is available, and otherwise on
        // the personalized ads option.
        val first = if (viewershipModel.isAvailable()) R.id.viewership_data_sharing_txt else R.id.personalized_ads_txt
        view.findViewById<View>(first)?.requestFocus()
    }

    override fun onResume() {
        super.onResume()
        // The choices may have changed on an agreement screen opened from here.
        val view = view ?: return
        // The status texts come from the app's dictionary, reached by casting
        // AppManager.dependencies to AppComponent.
        val dictionary = (AppManager.dependencies as AppComponent).getDictionary()
        view.findViewById<TextView>(R.id.viewership_sharing_status).text =
            dictionary.getString(if (viewershipModel.isAllowed()) R.string.allow else R.string.do_not_allow)
        view.findViewById<TextView>(R.id.personalized_ads_status).text =
            dictionary.getString(if (personalizedAdsModel.isAllowed()) R.string.allow else R.string.do_not_allow)
    }

    private fun setUp(view: View, optionId: Int, sectionId: Int, statusId: Int, available: Boolean, consentKey: String) {
        // GONE rather than INVISIBLE, so a hidden row also gives up its space in the layout.
        val visibility = if (available) View.VISIBLE else View.GONE
        view.findViewById<View>(sectionId).visibility = visibility
        view.findViewById<View>(statusId).visibility = visibility
        view.findViewById<View>(optionId).apply {
            this.visibility = visibility
            // Left and right stay on the option.
            nextFocusLeftId = id
            nextFocusRightId = id
            // Each click makes a new agreement screen, which learns which consent it shows from
            // its arguments under ARG_CONSENT.
            setOnClickListener { open(ConsentAgreementFragment().apply {
                arguments = bundleOf(ConsentAgreementFragment.ARG_CONSENT to consentKey)
            }) }
        }
    }

    private fun open(screen: Fragment) {
        // The host is the first of menuNavigator, navigator and menuHost that is not null; if it
        // is none of the three types below, nothing opens.
        when (val host = menuNavigator ?: navigator ?: menuHost) {
            is FragmentNavigator -> host.showFragment(screen, true)
            is TvMenuNavigator -> host.pushFragment(screen, true)
            is ChannelItem -> host.navigateTo(screen, true)
        }
    }
}
