package com.symerex.client.connect.tv.settings

import android.content.Context
import agreement.AgreementViewModel
import com.summitbroadband.tv.platform.R
import consent.PersonalizedAdsModel
import consent.ViewershipSharingModel

/**
 * The agreement screen of one privacy consent of the TV settings, named by the
 * [ARG_CONSENT] argument: [ViewershipSharingModel.CONSENT_KEY] or
 * [PersonalizedAdsModel.CONSENT_KEY].
 */
class ConsentAgreementFragment : AgreementFragment() {

    override fun onAttach(context: Context) {
        // AgreementFragment reads the model from onCreate on, which comes after onAttach.
        val key = arguments?.getString(ARG_CONSENT) ?: ViewershipSharingModel.CONSENT_KEY
        agreementViewModel = if (key == PersonalizedAdsModel.CONSENT_KEY) {
            AgreementViewModel(context.resources, R.string.tv_personalized_ads_title,
                R.string.tv_personalized_ads_message, key)
        } else {
            AgreementViewModel(context.resources, R.string.tv_viewership_data_sharing_title,
                R.string.tv_viewership_data_sharing_message, key)
        }
        super.onAttach(context)
    }

    companion object {
        const val ARG_CONSENT = "consent_key"
    }
}
