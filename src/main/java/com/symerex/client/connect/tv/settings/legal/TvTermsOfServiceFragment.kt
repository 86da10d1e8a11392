package com.symerex.client.connect.tv.settings.legal

import android.content.Context
import agreement.AgreementViewModel
import com.symerex.client.connect.tv.settings.AgreementFragment
import com.summitbroadband.tv.platform.R
import consent.TermsAgreementModel

/** The terms of service, opened from the legal menu of the TV settings. */
class TvTermsOfServiceFragment : AgreementFragment() {

    override fun onAttach(context: Context) {
        // AgreementFragment reads the model from onCreate on, which comes after onAttach.
        agreementViewModel = AgreementViewModel(
            context.resources,
            R.string.tv_terms_of_service_title,
            R.string.tv_terms_of_service_message,
            TermsAgreementModel.CONSENT_KEY
        )
        super.onAttach(context)
    }
}
