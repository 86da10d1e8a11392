package consent

import com.symerex.client.connect.core.featureflags.FeatureFlags

/**
 * The consent to personalized ads. It is opt-out: ads are personalized until the user declines.
 * The screen is offered only when the feature is on.
 */
class PersonalizedAdsModel {

    fun getConsentKey(): String = CONSENT_KEY

    fun isAvailable(): Boolean = FeatureFlags.personalizedAds

    fun isAllowed(): Boolean = ConsentStore.get(CONSENT_KEY) ?: true

    fun setConsent(key: String, allowed: Boolean) {
        ConsentStore.set(key, allowed)
    }

    companion object {
        const val CONSENT_KEY = "personalized_ads"
    }
}
