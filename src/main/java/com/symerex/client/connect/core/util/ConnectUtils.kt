package com.symerex.client.connect.core.util

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import app.core.AppComponent
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.operator.data.OperatorAuthConfig
import com.symerex.client.rest.GuideAPI
import com.symerex.client.rest.data.RecentsListItem
import com.symerex.client.rest.data.SearchDetailsResponse
import com.symerex.client.util.TimeUtil
import java.io.File
import rx.Observable
import rx.Scheduler

/**
 * Helpers shared across the app's screens and services.
 */
object ConnectUtils {

    /** The value of a setting that is not set. */
    const val DEFAULT_VALUE = 0

    /** Records [channel] as the one watched last, where the guide opens next time. */
    @JvmStatic
    fun saveLastChannel(channel: com.symerex.client.connect.core.epg.EpgChannel) {
        ChannelPreferences.setLastChannelId(channel.channelId)
    }

    private const val TAG = "ConnectUtils"

    /** Where a device set up for one operator keeps that operator's files. */
    private const val CHAMELEON_ASSETS = "/data/vendor/mobi/chameleon/assets"

    /** The app's own files that a data clear keeps: none of the app's data survives but these. */
    @JvmField
    val INIT_MARKER_FILE = "init_marker"

    /** Read by the mobile player's callbacks before they act (kept for them). */
    @JvmField
    var INIT_MARKER = 0

    /**
     * True on a device prepared for an operator ("chameleon" build): its operator files are there.
     * Such a device must finish operator setup before the full startup runs.
     */
    @JvmStatic
    fun isChameleon(): Boolean = File(CHAMELEON_ASSETS).isDirectory

    /**
     * The client's description sent with tile requests: app version, device type and Android
     * version, as JSON.
     */
    @JvmStatic
    fun getClientInfo(): String {
        val appInfo = AndroidAppInfo(AppManager.getContext())
        return org.json.JSONObject()
            .put("app_version", appInfo.appVersion)
            .put("device_type", AppManager.getDeviceType().name.lowercase())
            .put("os_version", android.os.Build.VERSION.RELEASE)
            .toString()
    }

    /** Whether requests carry the device's time zone, as the client configuration says. */
    @JvmStatic
    fun isTimezoneRequired(): Boolean = configFlag("timezone_required")

    /** True in a branded build: the app brings its own logos and banners. */
    @JvmStatic
    fun isBrandedApp(): Boolean = app.core.ImageComponent.hasBranding(AppManager.getContext())

    /** Same as [isBrandedApp]: the build brings its own branding images. */
    @JvmStatic
    fun hasCustomBranding(): Boolean = isBrandedApp()

    @JvmStatic
    fun getColor(context: Context, colorRes: Int): Int = ContextCompat.getColor(context, colorRes)

    /** Compares text without case; a collection matches when one of its items does. */
    @JvmStatic
    fun isEqual(expected: String?, value: Any?): Boolean = when (value) {
        null -> expected == null
        is Collection<*> -> value.any { it?.toString().equals(expected, ignoreCase = true) }
        else -> value.toString().equals(expected, ignoreCase = true)
    }

    @JvmStatic
    fun isTablet(): Boolean = AppManager.isTablet

    /** Whether [values] holds [value], compared without case; false for no list. */
    @JvmStatic
    fun containsIgnoreCase(value: String?, values: List<String>?): Boolean =
        values?.any { it.equals(value, ignoreCase = true) } ?: false

    /**
     * What a content card shows after the title: the client configuration's "card_title_suffix"
     * template (metadata tokens such as "{year}") filled in from [content]; empty when none is set.
     */
    @JvmStatic
    fun getTitleSuffix(content: ContentData): String {
        val template = (AppManager.dependencies as? AppComponent)?.clientConfig()?.values?.get("card_title_suffix") as? String
        if (template.isNullOrEmpty()) {
            return ""
        }
        return com.symerex.client.connect.core.util.metadata.MetadataFormatter.format(content, template)
    }

    /** True while the service runs on its disaster recovery site (recording lookups are off then). */
    @JvmStatic
    fun isDisasterRecoveryActive(): Boolean =
        (AppManager.dependencies as? AppComponent)?.getProviders()?.recordingsRefreshPolicyHandlerProvider?.get()
            ?.disasterRecoveryManager?.isRecovering() ?: false

    /** True when the account has network (cloud DVR) recordings. */
    @JvmStatic
    fun isCloudDvrEnabled(): Boolean = com.symerex.client.connect.core.featureflags.FeatureFlags.recordingsEnabled()

    /** True when content outside the user's subscriptions is listed too (client config "show_unsubscribed_content"). */
    @JvmStatic
    fun isUnsubscribedContentEnabled(): Boolean = configFlag("show_unsubscribed_content")

    private fun configFlag(key: String): Boolean =
        (AppManager.dependencies as? AppComponent)?.clientConfig()?.values?.get(key) as? Boolean ?: false

    /** True while a user is signed in (the app holds sign-in tokens). */
    @JvmStatic
    fun isAuthenticated(): Boolean =
        (AppManager.dependencies as? AppComponent)?.authController()?.isAuthenticated ?: false

    /** True while the signed-in user is away from the home network (out of home). */
    @JvmStatic
    fun isOutOfHome(): Boolean =
        (AppManager.dependencies as? AppComponent)?.getProfileManager()?.isOutOfHome ?: false

    /**
     * True when Left on the first program of a guide row goes to the channel info (to mark
     * favorites) instead of to the player: only while favorites are on.
     */
    @JvmStatic
    fun shouldFocusChannelInfo(): Boolean = isFavoritesEnabled()

    /** True when favorite channels are offered; on unless the client config turns them off. */
    @JvmStatic
    fun isFavoritesEnabled(): Boolean =
        (AppManager.dependencies as? AppComponent)?.clientConfig()?.values?.get("favorites_mode_supported") as? Boolean ?: true

    /** True when recording is blocked where the user is now: away from home without out-of-home recording. */
    @JvmStatic
    fun isRecordingBlocked(): Boolean = isOutOfHome() && !configFlag("enable_record_ooh")

    /** True when a recording action (such as changing a series recording) is blocked here; see [isRecordingBlocked]. */
    @JvmStatic
    fun isActionBlocked(): Boolean = isRecordingBlocked()

    /** True when content may be played out of home at all (the client config allows on demand out of home). */
    @JvmStatic
    fun isOutOfHomeEnabled(): Boolean = configFlag("enable_play_vod_ooh") || configFlag("enable_play_recordings_ooh")

    /** True when purchases are off for this user (vending disabled). */
    @JvmStatic
    fun isVendingDisabled(): Boolean = !com.symerex.client.vending.VendingManager.getInstance().state.isEnabled

    /** True when the operator signs users in with the single-pass IDM rather than the app's own. */
    @JvmStatic
    fun isSinglePassIdm(authConfig: OperatorAuthConfig?): Boolean =
        authConfig?.idm_type.equals("single_pass", ignoreCase = true)

    /** PIN sign-in is offered when the client config allows it. */
    @JvmStatic
    fun isPinLoginAllowed(component: AppComponent): Boolean =
        component.clientConfig().values["pin_login_allowed"] as? Boolean ?: false

    /** Sign-in by the device's home network address is offered when the client config allows it. */
    @JvmStatic
    fun isIpAutoLoginEnabled(): Boolean =
        AppManager.dependencies?.clientConfig()?.values?.get("ip_auto_login_enabled") as? Boolean ?: false

    /** Back on the TV login screen: the on-screen keyboard goes away with the screen. */
    @JvmStatic
    fun handleTvBack() {
        hideKeyboard(AppManager.currentActivity)
    }

    @JvmStatic
    fun hideKeyboard(activity: Activity?) {
        val view: View = activity?.currentFocus ?: return
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** Hides the soft keyboard that [view] (a PIN or text field) may have open. */
    @JvmStatic
    fun hideKeyboard(view: View?) {
        if (view == null) return
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Deletes the app's stored data: preferences, databases, files and caches. Files named by
     * [keep] (and [INIT_MARKER_FILE]) are left in place.
     */
    @JvmStatic
    fun clearAppData(context: Context, keep: String?) {
        val dataDir = context.filesDir?.parentFile ?: return
        Logger2.getInstance().info(TAG, "clearing app data in {}", dataDir.path)
        dataDir.listFiles()?.forEach { dir ->
            if (dir.name == "lib") return@forEach
            if (dir.name == "shared_prefs") {
                dir.listFiles()?.forEach { prefsFile ->
                    val name = prefsFile.name.removeSuffix(".xml")
                    context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().clear().commit()
                }
            } else {
                deleteContents(dir, setOfNotNull(keep, INIT_MARKER_FILE))
            }
        }
    }

    private fun deleteContents(dir: File, keep: Set<String>) {
        dir.listFiles()?.forEach { f ->
            if (f.name in keep) return@forEach
            if (f.isDirectory) {
                deleteContents(f, keep)
            }
            f.delete()
        }
    }

    /**
     * A recents entry for the content at the given stream position: what it is, where the user
     * stopped, and whether it was watched to the end.
     */
    @JvmStatic
    fun toRecentsItem(contentData: ContentData, streamPosition: Long): RecentsListItem {
        val item = RecentsListItem()
        item.ref_id = contentData.getRefId()
        item.ref_type = contentData.refType
        item.series_id = contentData.seriesId
        item.shared_ref_id = contentData.getSharedRefId()
        item.category = contentData.getCategory()?.firstOrNull()
        item.em_format = contentData.emFormat
        item.creation_time = TimeUtil.currentTime()
        item.current_stream_position = streamPosition.toString()
        item.duration = contentData.duration.toString()
        item.completed = contentData.duration > 0 && streamPosition >= contentData.duration
        // As RecentsHelper.createRecentsItem: the recents list keeps series entries of this lineup only.
        item.lineup = "bte2"
        return item
    }

    /**
     * Fetches one page of search details for the query with the given parameters (their "offset"
     * says which page), then the following pages until every hit is loaded; the result holds all
     * hits so far.
     */
    @JvmStatic
    fun fetchSearchPage(
        guideApi: GuideAPI,
        previousResponse: SearchDetailsResponse?,
        query: String?,
        params: MutableMap<String, String>,
        scheduler: Scheduler?,
        firstPage: Boolean
    ): Observable<SearchDetailsResponse> {
        if (query != null) params["q"] = query
        val page = guideApi.searchDetails(null, params)
        val scheduled = if (scheduler != null) page.subscribeOn(scheduler) else page
        val next = SearchPageFunc(guideApi, previousResponse, query, params, scheduler, firstPage)
        @Suppress("UNCHECKED_CAST")
        return scheduled.flatMap { response -> next.call(response) as Observable<SearchDetailsResponse> }
    }

    /**
     * True when the device is managed by an operator (its operator files are present), whose
     * own settings then take precedence over the app's.
     */
    @JvmStatic
    fun isOperatorManaged(): Boolean = isChameleon()

    /**
     * True when this build can send Reta analytics: it names a Pub/Sub topic for them (string
     * resource pubsub_topic_id), or the device's operator supplies one.
     */
    @JvmStatic
    fun isRetaSupported(): Boolean {
        if (isOperatorManaged()) {
            return true
        }
        if ((AppManager.dependencies as? AppComponent)?.clientConfig()?.values?.get("reta_config") != null) {
            return true
        }
        val context = AppManager.instance
        return context.resources.getIdentifier("pubsub_topic_id", "string", context.packageName) != 0
    }

    /**
     * True when the channel's metadata marks it as subject to blackouts
     * ("em_is_blackout_enabled_bsi" is "true").
     */
    @JvmStatic
    fun isBlackoutEnabled(channel: com.symerex.client.connect.core.epg.EpgChannel?): Boolean {
        if (channel == null) return false
        val value = com.symerex.client.connect.core.datasources.ContentDataUtils.getMetaDataValue(
            "em_is_blackout_enabled_bsi", channel.extendedMetadata?.filterNotNull())
        return value != null && value.toBoolean()
    }

    /**
     * The recorded length of a recording in seconds: its recording window, or its program window
     * when no recording window is set.
     */
    @JvmStatic
    fun getDuration(recording: com.symerex.client.rest.data.Recording): Long {
        val recorded = recording.recording_end_time - recording.recording_start_time
        return if (recorded > 0) recorded else Math.max(0L, recording.end_time - recording.start_time)
    }

    @JvmStatic
    fun getRecordingDuration(recording: com.symerex.client.rest.data.Recording): Long = getDuration(recording)

    // ---- switches the content data sources read

    /** Same as [isBlackoutEnabled]. */
    @JvmStatic
    fun hasBlackout(channel: com.symerex.client.connect.core.epg.EpgChannel?): Boolean = isBlackoutEnabled(channel)

    /** True when rows may hide shows that are not yet available. */
    @JvmStatic
    fun isHideUpcomingSupported(): Boolean = configFlag("hide_upcoming_supported")

    /** True when searches are not limited to the user's offers. */
    @JvmStatic
    fun isOfferFilterDisabled(): Boolean = configFlag("disable_offer_filter")

    /** True when rows are filled from the recommendations service. */
    @JvmStatic
    fun isRecommendationsEnabled(): Boolean = configFlag("recommendations_enabled")

    /** True when content is filtered by the user's regions rather than by rights. */
    @JvmStatic
    fun isRegionFilteringEnabled(): Boolean = configFlag("enable_region_filtering")

    /** True when grouped searches use the second version of the search service. */
    @JvmStatic
    fun isSearchGroupingV2Enabled(): Boolean = configFlag("search_grouping_v2")

    /** Same as [isSearchGroupingV2Enabled]. */
    @JvmStatic
    fun useSearchDetailsV2(): Boolean = isSearchGroupingV2Enabled()

    /** True when searches send the device's time zone. */
    @JvmStatic
    fun isTimezoneEnabled(): Boolean = configFlag("send_timezone")

    /** True when an episode found alone is shown with the rest of its series. */
    @JvmStatic
    fun shouldExpandEpisodes(): Boolean = configFlag("expand_episodes")

    /** True when content is shown without checking the user's rights to it. */
    @JvmStatic
    fun skipRightsCheck(): Boolean = configFlag("skip_rights_check")

    /** True for an id the servers can look up: not empty, "null" or "0". */
    @JvmStatic
    fun isValidId(id: String?): Boolean = !id.isNullOrBlank() && id != "null" && id != "0"

    /** True when a search lacks the user's regions, so the user's data must be brought up to date first. */
    @JvmStatic
    fun needsRefresh(parameters: Map<String, String?>): Boolean = parameters["regions"].isNullOrEmpty()

    /**
     * True when a recommendations deep link may carry its own query (client config
     * "enable_recommendation_query"); false when the setting is missing.
     */
    @JvmStatic
    fun isRecommendationQueryEnabled(): Boolean = try {
        com.symerex.client.connect.core.AppServices.getClientConfig().getBoolean("enable_recommendation_query")
    } catch (e: RuntimeException) {
        false
    }

    /**
     * True while the app runs restricted: the user is out of home and the profile restricts what
     * may play out of home.
     */
    @JvmStatic
    fun isRestrictedMode(): Boolean =
        isOutOfHome() && (com.symerex.client.connect.core.AppManager.dependencies as app.core.AppComponent)
            .getProfileManager().isUserRestrictedInOOH()

    /** True when a content override (see ClientConfig.getOverride) restricts the content here. */
    @JvmStatic
    fun isRestricted(override: String?): Boolean = "restricted".equals(override, ignoreCase = true)

    /**
     * The client's context for tile requests (sent as config_params): the client description of
     * [getClientInfo] plus the user's guide regions, as JSON.
     */
    @JvmStatic
    fun getProjection(): String {
        val projection = org.json.JSONObject(getClientInfo())
        val component = AppManager.dependencies as? AppComponent
        if (component != null) {
            projection.put("regions", component.regionManager().getRegions())
        }
        return projection.toString()
    }

    /**
     * The channel the active profile watched last, as the device keeps it ("local_profile_data"
     * of [SharedPrefs]); "" when there is none.
     */
    @JvmStatic
    fun getPreviousChannelId(): String {
        val profileId = (AppManager.dependencies as? AppComponent)?.getProfileManager()?.activeProfileId ?: return ""
        return SharedPrefs.getInstance().getLocalProfile(profileId)?.previous_channel_id ?: ""
    }

    /**
     * The channel the guide focuses when none is focused yet: the one watched last on this device,
     * else the one the active profile watched last; "" when there is none.
     */
    @JvmStatic
    fun getDefaultChannelId(): String = ChannelPreferences.getLastChannelId().ifEmpty { getPreviousChannelId() }

    /**
     * Fetches the detailed search under the sub path [path] of the search service ("epg_data" for
     * the guide's national channels, "" for the plain search), then the following pages until
     * every hit is loaded; the result holds the hits of [previousResponse] and all pages after it.
     */
    @JvmStatic
    fun requestGuide(
        guideApi: GuideAPI,
        previousResponse: SearchDetailsResponse?,
        path: String?,
        params: MutableMap<String, String>,
        scheduler: Scheduler?,
        firstPage: Boolean
    ): Observable<SearchDetailsResponse> {
        val page = guideApi.searchDetailsAt(null, GuideAPI.searchDetailsUrl(path), params)
        val scheduled = if (scheduler != null) page.subscribeOn(scheduler) else page
        return scheduled.flatMap { response ->
            if (previousResponse != null) {
                response.hits = ArrayList(response.hits ?: emptyList()).apply { addAll(0, previousResponse.hits ?: emptyList()) }
            }
            val loaded = response.hits?.size ?: 0
            // A page without hits ends the paging too, so a wrong total cannot loop.
            if (loaded >= response.total || loaded == (previousResponse?.hits?.size ?: 0)) {
                Observable.just(response)
            } else {
                params["offset"] = loaded.toString()
                requestGuide(guideApi, response, path, params, scheduler, false)
            }
        }
    }

    /** Whether the user is entitled to watch the channel. */
    @JvmStatic
    fun hasRights(channel: com.symerex.client.connect.core.epg.EpgChannel?): Boolean =
        channel != null && rights.RightsCheck.hasRights(com.symerex.client.connect.core.datasources.ContentDataMapper.fromChannel(channel))

    /** Whether the device can play video picture-in-picture. */
    @JvmStatic
    val pipSupport: Boolean
        get() = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O &&
            AppManager.getContext().packageManager.hasSystemFeature(android.content.pm.PackageManager.FEATURE_PICTURE_IN_PICTURE)

    /** True on a device an operator manages (see [isOperatorManaged]). */
    @JvmStatic
    fun isOperatorMode(): Boolean = isOperatorManaged()

    /** True when the client configuration runs the app for recordings only (no live TV). */
    @JvmStatic
    fun isDvrOnlyMode(): Boolean = configFlag("dvr_only_mode")

    /** True when tiles the user may watch say so ("Subscribed"); client config "show_subscribed_label". */
    @JvmStatic
    fun showSubscribedLabel(): Boolean = configFlag("show_subscribed_label")

    /** The signed-in user's (account's) id; empty while nobody is signed in. */
    @JvmStatic
    fun getUserId(): String =
        (AppManager.dependencies as? AppComponent)?.authController()?.getAccountId() ?: ""
}
