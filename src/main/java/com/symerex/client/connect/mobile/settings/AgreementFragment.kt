/*
 * Shows an agreement from an AgreementModel in the settings layout and routes both buttons through
 * onAction, which calls accept or decline on the model. The model must be set before
 * onViewCreated, which reads it through requireModel.
 */
package com.symerex.client.connect.mobile.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.symerex.client.connect.mobile.BaseSettingsFragment
import com.summitbroadband.tv.platform.R
import consent.AgreementModel

/**
 * A consent screen of the phone settings: the agreement's title and text, with accept and decline
 * buttons that report the choice through the model. Subclasses set [model] in onCreate.
 */
abstract class AgreementFragment : BaseSettingsFragment() {

    var model: AgreementModel? = null

    /**
     * Throws IllegalStateException naming the subclass when no model is set.
     */
    fun requireModel(): AgreementModel =
        model ?: throw IllegalStateException("No agreement model set on ${javaClass.simpleName}")

    /**
     * Falls back to the base title while no model is set.
     */
    override fun getTitle(): String = model?.title ?: super.getTitle()

    /**
     * Any other action string is ignored.
     */
    override fun onAction(action: String) {
        when (action) {
            ACTION_ACCEPT -> requireModel().accept()
            ACTION_DECLINE -> requireModel().decline()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.mobile_agreement_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing model fails here, when the view is created.
        val model = requireModel()
        view.findViewById<TextView>(R.id.mobile_agreement_title).text = model.title
        view.findViewById<TextView>(R.id.mobile_agreement_text).text = model.text
        view.findViewById<Button>(R.id.mobile_agreement_accept).setOnClickListener { onAction(ACTION_ACCEPT) }
        view.findViewById<Button>(R.id.mobile_agreement_decline).setOnClickListener { onAction(ACTION_DECLINE) }
    }

    companion object {
        /**
         * The strings the two buttons pass to onAction.
         */
        const val ACTION_ACCEPT = "accept"
        const val ACTION_DECLINE = "decline"
    }
}
