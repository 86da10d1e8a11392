/*
 * Shows an agreement screen whose title and text come from an AgreementViewModel that must be
 * assigned before onCreate, since both onCreate and getTitle read it. onCreate turns off the menu
 * title, description and footer while the agreement is not yet accepted. onCreateView inflates the
 * agreement layout, and onViewCreated fills it from the view model's resource ids, wires the three
 * buttons and, in branded builds, loads a logo.
 */
package com.symerex.client.connect.tv.settings

import agreement.AgreementViewModel
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.media3.ui.g_2
import app.core.AppComponent
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.ui.TextLayoutListener
import com.symerex.client.connect.core.util.ConnectUtils
import com.symerex.client.connect.tv.menu.BaseMenuFragment
import com.summitbroadband.tv.platform.R

abstract class AgreementFragment : BaseMenuFragment() {
    final override fun getTitle(): String
        = agreementViewModel.title
    /**
     * Must be set before onCreate runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var agreementViewModel: AgreementViewModel
    lateinit var optionButton: Button
    lateinit var acceptButton: Button
    lateinit var declineButton: Button

    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The flags are cleared here, before any view exists, so they are already false when the
        // view is created.
        if(!agreementViewModel.accepted) {
            showTitle = false
            showDescription = false
            showFooter = false
        }
    }

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.generic_agreement_fragment, container, false)
    }

    override fun onViewCreated(
        view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val agreementDataTitle: TextView = view.findViewById(R.id.agreement_data_title)
        val agreementText: TextView = view.findViewById(R.id.agreement_text)

        val title = agreementViewModel.resources.getString(agreementViewModel.titleResId)
        agreementDataTitle.text = title
        val description = agreementViewModel.resources.getString(agreementViewModel.descriptionResId)
        agreementText.apply { text = description }
        // The listener is attached to the whole view tree, so it is called on every global layout
        // pass, not just once.
        agreementText.viewTreeObserver.addOnGlobalLayoutListener(TextLayoutListener(agreementText))
        optionButton = view.findViewById(R.id.agreement_select_option_btn)
        acceptButton = view.findViewById(R.id.agreement_allow_btn)
        declineButton = view.findViewById(R.id.agreement_decline_btn)

        // Once accepted, the option button is removed from layout; otherwise it takes initial
        // focus so D-pad navigation starts there.
        if (agreementViewModel.accepted) {
            optionButton.visibility = View.GONE
        } else {
            optionButton.requestFocus()
        }
        acceptButton.setOnClickListener(g_2(this, 13))
        declineButton.setOnClickListener(androidx.media3.ui.d_2(this, 22))

        // Only branded builds load the logo; the cast throws ClassCastException if the dependency
        // provider is not an AppComponent.
        if (ConnectUtils.isBrandedApp()) {
            val screenBanner = view.findViewById<ImageView>(R.id.terms_app_logo)
            val appDependencies = AppManager.getDependencyProvider() as AppComponent
            appDependencies.imageComponent.imageLoader.load(screenBanner,"action_icon.png")
        }
    }
}
