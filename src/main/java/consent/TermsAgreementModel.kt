package consent

import com.symerex.client.connect.core.sequencer.tasks.UpdateEulaAcceptance
import com.symerex.client.connect.core.util.AppPreferences

/**
 * The user's acceptance of the terms of use, kept where the login step [UpdateEulaAcceptance]
 * reads it ("eula_accepted" in the app preferences) to record it for the signed-in account.
 */
class TermsAgreementModel {

    fun isAccepted(): Boolean = AppPreferences.getInstance().preferences.getBoolean(UpdateEulaAcceptance.KEY_ACCEPTED, false)

    fun accept() {
        AppPreferences.getInstance().editor.putBoolean(UpdateEulaAcceptance.KEY_ACCEPTED, true).apply()
        listener?.onAccepted()
    }

    /** Told when the terms are accepted, for example to go on with the start of the app. */
    fun interface Listener {
        fun onAccepted()
    }

    companion object {
        const val CONSENT_KEY = "terms_of_service"

        @JvmStatic
        var listener: Listener? = null
    }
}
