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

    /** Whether channel numbers are shown (in the guide and on channel cards); on unless the configuration turns them off. */
    @JvmStatic
    fun showChannelNumbers(): Boolean {
        val dependencies = AppManager.dependencies as? AppComponent ?: return true
        return dependencies.clientConfig().values["show_channel_numbers"] as? Boolean ?: true
    }

    /** Whether the catch-up rows show their channel's number beside them (as [showChannelNumbers]). */
    @JvmStatic
    fun isChannelIndexEnabled(): Boolean = showChannelNumbers()

    /** The "new" tag on guide programs that are not repeats. */
    @JvmField
    val NEW_TAG = flags.FeatureFlag<Any>("show_new_tag")

    /** Reads switches given as [flags.FeatureFlag]s: on when the configuration holds them as true. */
    class FlagReader {
        fun isEnabled(flag: flags.FeatureFlag<*>): Boolean = FeatureFlags.flag(flag.key)
    }

    /** The reader the guide asks whether to show the "new" tag ([NEW_TAG]). */
    @JvmField
    val newTag = FlagReader()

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

    /** The playback check asks where the device is (the same switch as [isLocationEnabled]). */
    @JvmStatic
    fun isLocationCheckEnabled(): Boolean = isLocationEnabled()

    /** Playback waits for the vending (purchases) refresh to finish before it starts. */
    @JvmStatic
    fun isVendingUpdateCheckEnabled(): Boolean = flag("vending_update_check")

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
