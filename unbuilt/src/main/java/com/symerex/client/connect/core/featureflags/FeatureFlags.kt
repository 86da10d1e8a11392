package com.symerex.client.connect.core.featureflags

import app.core.AppComponent
import com.symerex.client.connect.core.AppManager

/**
 * Features the client configuration turns on or off. A flag the configuration does not hold (or
 * before the configuration is loaded) is off.
 */
object FeatureFlags {

    /** The flags, for callers that ask for an instance. */
    @JvmStatic
    fun getInstance(): FeatureFlags = this

    /** Whether the switch [key] is on; false when the configuration does not hold it. */
    fun isEnabled(key: String): Boolean = flag(key)

    /** Whether the configuration turns the flagged features on at all. */
    @JvmStatic
    fun isEnabled(): Boolean = flag("feature_flags_enabled")

    /** Whether rows are filled from the recommendations service (else searches stand in). */
    @JvmStatic
    fun isRecommendationsEnabled(): Boolean = flag("recommendations_enabled")

    /** Whether content the user's offers do not include is shown too. */
    @JvmStatic
    fun isForbiddenContentShown(): Boolean = flag("show_forbidden_content")

    private fun flag(key: String): Boolean {
        val dependencies = AppManager.dependencies as? AppComponent ?: return false
        return dependencies.clientConfig().values[key] as? Boolean ?: false
    }

    /** Refreshes vending at every start, without waiting for it. */
    @JvmStatic
    val forceVendingRefresh: Boolean
        get() = flag("force_vending_refresh")

    /** Runs the vending update of the login sequence in the background. */
    @JvmStatic
    val backgroundVendingEnabled: Boolean
        get() = flag("background_vending_enabled")

    /** Asks for the location permission and checks where the device is. */
    @JvmStatic
    fun isLocationEnabled(): Boolean = flag("location_enabled")

    /** Offers a choice of VIDs (provider accounts) at sign-in. */
    @JvmStatic
    fun isMultiVidEnabled(): Boolean = flag("multi_vid_enabled")

    /** Offers the viewership data sharing consent in the privacy settings. */
    @JvmStatic
    val viewershipDataSharing: Boolean
        get() = flag("viewership_data_sharing")

    /** Offers the personalized ads consent in the privacy settings. */
    @JvmStatic
    val personalizedAds: Boolean
        get() = flag("personalized_ads")

    /** Offers the filter of preferred streaming apps in the settings. */
    @JvmStatic
    val lookup: Boolean
        get() = flag("preferred_streaming_apps_filter")

    /** Network recordings are available to the account. */
    @JvmStatic
    fun recordingsEnabled(): Boolean = flag("recordings_enabled")

    /** Same as [recordingsEnabled]. */
    @JvmStatic
    fun isRecordingEnabled(): Boolean = recordingsEnabled()

    /** The recording time quota is shown and enforced. */
    @JvmStatic
    fun isRecordingQuotaEnabled(): Boolean = flag("recording_quota_enabled")

    /** The screens are told to refresh (REFRESH_UI) after a logout. */
    @JvmStatic
    fun shouldBroadcastRefresh(): Boolean = flag("broadcast_refresh_on_logout")

    /** Shows the accessibility statement and DNS options of the legal menu. */
    @JvmStatic
    fun isLegalOptionsEnabled(): Boolean = flag("legal_options_enabled")

    /** Shows the privacy center option of the legal menu. */
    @JvmStatic
    val privacyCenterEnabled: Boolean
        get() = flag("privacy_center_enabled")

    /** Shows the privacy policy option of the legal menu. */
    @JvmStatic
    val privacyPolicyEnabled: Boolean
        get() = flag("privacy_policy_enabled")
}
