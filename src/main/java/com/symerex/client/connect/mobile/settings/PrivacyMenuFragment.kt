/*
 * Shows the privacy settings screen with the viewership data sharing and personalized ads consent
 * choices. onViewCreated builds consent models, hides each section whose model reports it is
 * unavailable, and makes each section open the legal screen for its topic when tapped. onResume
 * runs after the view exists and again whenever the screen returns. It reads each consent's
 * allowed state through new model instances and writes the localized allow or do-not-allow label,
 * so a choice made on the legal screen shows on coming back.
 */
package com.symerex.client.connect.mobile.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.ui.AnimatedTextView
import com.symerex.client.connect.mobile.BaseSettingsFragment
import com.summitbroadband.tv.platform.R
import consent.PersonalizedAdsModel
import consent.ViewershipSharingModel
import di.AppDependencyProvider
import localization.Dictionary

class PrivacyMenuFragment : BaseSettingsFragment() {

    /**
     * Set in onViewCreated; onResume reads its own local models instead of these fields.
     */
    var viewershipModel: ViewershipSharingModel? = null

    var personalizedAdsModel: PersonalizedAdsModel? = null

    /**
     * Resolved once, at construction, by casting the app dependency provider; the cast throws if
     * the provider is another type.
     */
    val localizer: Dictionary = (AppManager.getDependencyProvider() as AppDependencyProvider).getLocalizer()

    override fun getTitle(): String {
        return "Privacy Menu"
    }

    override fun onAction(action: String) {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.privacy_menu_fragment, container, false)
    }

    override fun onResume() {
        super.onResume()
        // view is null before onCreateView or after the view is destroyed; in that case the status
        // labels are left untouched.
        view?.let {
            val viewershipStatus: TextView = it.findViewById(R.id.viewership_sharing_status)
            val personalizedStatus: TextView = it.findViewById(R.id.personalized_ads_status)
            val viewershipModel = ViewershipSharingModel()
            val personalizedAdsModel = PersonalizedAdsModel()

            val localizer = this.localizer

            if (viewershipModel.isAllowed()) {
                viewershipStatus.text = localizer.getString(R.string.allow)
            } else {
                viewershipStatus.text = localizer.getString(R.string.do_not_allow)
            }

            if (personalizedAdsModel.isAllowed()) {
                personalizedStatus.text = localizer.getString(R.string.allow)
            } else {
                personalizedStatus.text = localizer.getString(R.string.do_not_allow)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewershipModel = ViewershipSharingModel()
        personalizedAdsModel = PersonalizedAdsModel()

        // Show the Personalized Ads section only when it is available.
        val adsSection: View = view.findViewById(R.id.personalized_ads_section)
        // Compared with true, so a null model also counts as unavailable and hides the section.
        if (personalizedAdsModel?.isAvailable() == true) {
            adsSection.visibility = View.VISIBLE
        } else {
            adsSection.visibility = View.GONE
        }

        // Show the Viewership Data Sharing section only when it is available.
        val viewershipDataSharingSection: View = view.findViewById(R.id.viewership_data_sharing_section)
        if (viewershipModel?.isAvailable() == true) {
            viewershipDataSharingSection.visibility = View.VISIBLE
        } else {
            viewershipDataSharingSection.visibility = View.GONE
        }

        val viewershipSection = view.findViewById<View>(R.id.viewership_data_sharing_section)
        val viewershipText = view.findViewById<AnimatedTextView>(R.id.viewership_data_sharing_txt)
        viewershipText.isSelectable = false
        // A tap anywhere in the section opens the legal screen for viewership data sharing.
        viewershipSection.setOnClickListener {
            openLegalMenu("viewership_data_sharing")
        }

        val personalizedAdsSection = view.findViewById<View>(R.id.personalized_ads_section)
        val personalizedAdsText = view.findViewById<AnimatedTextView>(R.id.personalized_ads_txt)
        personalizedAdsText.isSelectable = false
        personalizedAdsSection.setOnClickListener {
            openLegalMenu("personalized_ads")
        }
    }

    private fun openLegalMenu(legalMenuType: String) {
        // The topic string is passed twice, as navigate's third argument and under "legalMenuType"
        // in the arguments bundle; requireView throws if the view is already gone.
        navigate(requireView(), "legal", legalMenuType, bundleOf("legalMenuType" to legalMenuType))
    }
}
