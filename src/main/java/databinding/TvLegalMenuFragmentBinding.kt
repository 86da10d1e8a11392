package databinding

import android.view.View
import android.widget.TextView
import com.summitbroadband.tv.platform.R
import com.symerex.client.connect.core.ui.AnimatedTextView

/** The views of tv_legal_menu_fragment that the legal menu reads by name. */
class TvLegalMenuFragmentBinding private constructor(
    @JvmField val root: View,
    @JvmField val tvLegalMenuLegalText: TextView,
    @JvmField val tvLegalMenuOptionTermsCondition: AnimatedTextView,
    @JvmField val tvLegalMenuOptionPrivacyPolicyText: AnimatedTextView
) {
    companion object {
        /** Finds the views under [root]; throws when one of them is missing from the layout. */
        @JvmStatic
        fun bind(root: View): TvLegalMenuFragmentBinding {
            fun <T : View> find(id: Int): T = root.findViewById(id)
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
            return TvLegalMenuFragmentBinding(
                root,
                find(R.id.tv_legal_menu_legal_text),
                find(R.id.tv_legal_menu_option_terms_condition),
                find(R.id.tv_legal_menu_option_privacy_policy_text)
            )
        }
    }
}
