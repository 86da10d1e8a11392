package consent

/**
 * The user's acceptance of the terms of use.
 */
class TermsAgreementModel {

    fun isAccepted(): Boolean = ConsentStore.get(CONSENT_KEY) == true

    fun accept() {
        ConsentStore.set(CONSENT_KEY, true)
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
