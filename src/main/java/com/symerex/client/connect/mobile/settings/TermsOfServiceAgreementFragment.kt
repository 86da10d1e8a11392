/*
 * Presents the short terms of use that the user must act on, with the back button hidden. The
 * terms text comes from the inherited dictionary, and the option chooser button is hidden. Accept
 * hands the decision to the terms agreement model. View opens the legal screen with the terms of
 * service type.
 */
package com.symerex.client.connect.mobile.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.symerex.client.connect.core.ui.AnimatedButton
import com.symerex.client.connect.core.ui.LocalizedTextView
import com.symerex.client.connect.core.ui.TextLayoutListener
import com.symerex.client.connect.mobile.BaseSettingsFragment
import com.summitbroadband.tv.platform.R
import consent.TermsAgreementModel

class TermsOfServiceAgreementFragment : BaseSettingsFragment() {

    /**
     * Created with the fragment, so one model serves the whole life of this fragment instance.
     */
    val termsModel = TermsAgreementModel()

    override fun getTitle(): String {
        return "Short Terms of Use"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Hide the back button on this screen
        showBackButton = false
    }

    public override fun onAction(action: String) {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.tos_agreement_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val termsOfUse = view.findViewById<LocalizedTextView>(R.id.terms_of_use_txt)
        termsOfUse.text = dictionary.getLocalizedString("terms_of_service_text")

        // Registers a TextLayoutListener for the text view, called on each global layout pass of
        // its view tree.
        termsOfUse.viewTreeObserver.addOnGlobalLayoutListener(TextLayoutListener(termsOfUse))

        val selectOptionButton = view.findViewById<AnimatedButton>(R.id.terms_select_option_btn)
        selectOptionButton.visibility = View.GONE

        val acceptButton = view.findViewById<AnimatedButton>(R.id.terms_select_option_accept)

        val viewButton = view.findViewById<AnimatedButton>(R.id.terms_select_option_view)
        // Accepting only calls termsModel.accept(); this fragment does not navigate away by
        // itself.
        acceptButton.setOnClickListener { termsModel.accept() }
        viewButton.setOnClickListener {
            // Unlike the privacy menu, the third navigate argument is null; the terms type travels
            // only in the "legalMenuType" bundle entry.
            this@TermsOfServiceAgreementFragment.navigate(
                    requireView(),
                    "legal",
                    null,
                    bundleOf("legalMenuType" to "terms_of_service"))
        }
    }
}
