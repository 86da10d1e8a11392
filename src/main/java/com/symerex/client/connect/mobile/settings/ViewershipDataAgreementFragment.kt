/*
 * Adapts the shared agreement screen to viewership data sharing. onCreate gives the base class an
 * AgreementModel for this topic. onViewCreated attaches a callback that stores the user's decision
 * as consent and tells any registered listener.
 */
package com.symerex.client.connect.mobile.settings

import android.os.Bundle
import android.view.View
import com.symerex.client.connect.core.AppManager
import consent.AgreementModel
import consent.ViewershipSharingModel
import di.AppDependencyProvider

class ViewershipDataAgreementFragment : AgreementFragment() {
    val viewershipModel = ViewershipSharingModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The first argument is true only when the user has not opted in yet.
        model = AgreementModel(
                !viewershipModel.isOptedIn(),
                "viewership_data_sharing",
                "viewership_data_sharing_text",
                (AppManager.getDependencyProvider() as AppDependencyProvider).getLocalizer()
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set after super.onViewCreated and relies on onCreate having assigned model first,
        // because onCreate always runs before onViewCreated.
        requireModel().callback = object : AgreementModel.Callback {
            override fun onDecline() {
                // Stores false under the model's own consent key, then notifies the static
                // listener only if one is set.
                viewershipModel.setConsent(viewershipModel.getConsentKey(), false)
                ViewershipSharingModel.listener?.onDeclined()
            }

            override fun onAccept() {
                viewershipModel.setConsent(viewershipModel.getConsentKey(), true)
                ViewershipSharingModel.listener?.onAccepted()
            }
        }
    }
}
