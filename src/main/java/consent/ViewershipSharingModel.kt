package consent

import com.symerex.client.connect.core.featureflags.FeatureFlags

/**
 * The consent to share viewing data. It is opt-in: until the user accepts, sharing is not allowed.
 * The screen is offered only when the feature is on.
 */
class ViewershipSharingModel {

    /** Told when the user accepts or declines on the agreement screen. */
    interface Listener {
        fun onAccepted()
        fun onDeclined()
    }

    fun getConsentKey(): String = CONSENT_KEY

    fun isAvailable(): Boolean = FeatureFlags.viewershipDataSharing

    fun isOptedIn(): Boolean = ConsentStore.get(CONSENT_KEY) == true

    fun isAllowed(): Boolean = isOptedIn()

    fun setConsent(key: String, allowed: Boolean) {
        ConsentStore.set(key, allowed)
    }

    companion object {
        const val CONSENT_KEY = "viewership_data_sharing"

        @JvmStatic
        var listener: Listener? = null
    }
}
