/*
 * Shows the full terms of service as one localized string in a text view; the screen has no
 * actions, so onAction ignores every input.
 */
package com.symerex.client.connect.mobile.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.mobile.BaseSettingsFragment
import com.summitbroadband.tv.platform.R
import di.AppDependencyProvider

class TermsFragment : BaseSettingsFragment() {

    override fun getTitle(): String {
        return "Terms of Service"
    }

    public override fun onAction(action: String) {
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_terms, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val terms_of_service_text: TextView = view.findViewById(R.id.terms_of_service_body)
        // Looked up by the "terms_of_service_text" key through the localizer of the app dependency
        // provider, which must be an AppDependencyProvider for this cast to succeed. onViewCreated
        // does not call super here.
        terms_of_service_text.text = (AppManager.getDependencyProvider() as AppDependencyProvider)
                .getLocalizer()
                .getLocalizedString("terms_of_service_text")
    }
}
