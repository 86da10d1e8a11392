package com.symerex.client.connect.core.login

import android.content.Context
import android.content.SharedPreferences
import app.core.AppComponent
import com.symerex.client.auth.AuthController
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.sequencer.task.BaseTask
import com.symerex.client.rest.data.AddProfilePostData
import com.symerex.client.rest.data.ChannelData
import com.symerex.client.rest.settings.ProfileSettings
import com.symerex.client.rest.data.Profile
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The signed-in account's profiles: which are loaded, which one is active, which one was active
 * last time (kept across restarts), and the external IP and region the service reported with them.
 */
class ProfileManager(val context: Context) {

    private val prefs: SharedPreferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    private val profileList = CopyOnWriteArrayList<Profile>()

    /** The profile the app acts as; empty when none is active. */
    @Volatile
    @get:JvmName("activeProfileIdValue")
    var activeProfileId: String = ""

    /** The external IP address the service saw with the last profile load. */
    @Volatile
    var extIp: String = ""

    @Volatile
    var maxProfiles: Int = 0

    @Volatile
    private var region: String? = null

    @Volatile
    private var extendedProperties: Map<String, String> = emptyMap()

    @Volatile
    var isLiteUXMode: Boolean = false

    /** The reduced menu of the bte1 experience, without the profile options. */
    var isBte1UXMode: Boolean = false

    /** How many profiles the account has, as last loaded. */
    val numberOfRegisteredProfiles: Int
        get() = loadedProfiles.size

    @Volatile
    var isOutOfHome: Boolean = false
        set(value) {
            val changed = field != value
            field = value
            if (changed) inHomeStatusChangedPublisher.onNext(!value)
        }

    /** Emits true (in home) or false (out of home) each time the in-home status changes. */
    val inHomeStatusChangedPublisher: rx.subjects.PublishSubject<Boolean> = rx.subjects.PublishSubject.create()

    @Volatile
    private var userRestrictedInOOH: Boolean = false

    /** Whether the account may not watch while out of home. */
    fun isUserRestrictedInOOH(): Boolean = userRestrictedInOOH

    @Volatile
    var isAccountSuspended: Boolean = false

    /** The profile that was active when the app last had one; empty when none was. */
    val lastActiveProfileId: String
        get() = prefs.getString(KEY_LAST_ACTIVE, "") ?: ""

    @get:JvmName("activeProfileValue")
    val activeProfile: Profile?
        get() = profileList.firstOrNull { it.profile_id == activeProfileId }

    fun getActiveProfileId(): String = activeProfileId

    fun getActiveProfile(): Profile? = activeProfile

    val adminProfile: Profile?
        get() = profileList.firstOrNull { "true".equals(it.is_admin_profile, ignoreCase = true) }

    fun getLoadedProfiles(): List<Profile> = ArrayList(profileList)

    @get:JvmName("loadedProfilesValue")
    val loadedProfiles: List<Profile>
        get() = ArrayList(profileList)

    /** True while the account has several profiles and none is active yet: the user must pick one. */
    val isProfileSelectionNeeded: Boolean
        get() = activeProfileId.isEmpty() && profileList.size > 1

    fun getActiveProfileRegion(): String? = region

    /** The active profile's region, as property; "" when the service reported none. */
    @get:JvmName("activeProfileRegionValue")
    val activeProfileRegion: String
        get() = region ?: ""

    /** The user's guide regions, comma separated, as the content requests send them. */
    fun getUserRegions(): String = (AppManager.dependencies as AppComponent).regionManager().getRegions()

    /** An extra setting of the active profile by name; "" when it has none. */
    fun getExtendedProperty(name: String): String = extendedProperties[name] ?: ""

    /** Whether parental controls are on for the account of the active profile. */
    fun isParentalControlsEnabled(): Boolean = activeProfile?.account?.parental_control_enabled == true

    /** The ad zone of the signed-in user (the "zone_id" extended property); "" when none is set. */
    fun getZoneId(): String = getExtendedProperty("zone_id")

    fun getNumberOfRemainingProfileSlots(): Int = maxOf(0, maxProfiles - profileList.size)

    private fun auth(): AuthController = (AppManager.dependencies as AppComponent).getAuthController()

    private fun api(): ProfilesApi =
        (AppManager.dependencies as AppComponent).getRestConnector().getService(ProfilesApi::class.java)

    private fun accountId(): String = auth().getAccountId() ?: ""

    /**
     * Makes a profile the active one and remembers it as the last active profile.
     */
    fun setActiveProfile(profileId: String) {
        activeProfileId = profileId
        if (profileId.isNotEmpty()) {
            prefs.edit().putString(KEY_LAST_ACTIVE, profileId).apply()
        }
    }

    /** Takes in a profile list answer from the service. */
    private fun applyResponse(response: ProfilesResponse) {
        profileList.clear()
        response.profiles?.let { profileList.addAll(it) }
        maxProfiles = response.max_profiles
        region = response.region
        extIp = response.ip_address ?: ""
        isLiteUXMode = response.lite_ux_mode
        isBte1UXMode = response.bte1_ux_mode
        isOutOfHome = response.out_of_home
        userRestrictedInOOH = response.ooh_restricted
        isAccountSuspended = response.account_suspended
        extendedProperties = response.extended_properties ?: emptyMap()
        Logger2.getInstance().info(TAG, "loaded {} profiles, ip {}", profileList.size, extIp)
    }

    /**
     * Loads the account's profiles; the active profile stays the same when it is still there,
     * otherwise the last active one, else the admin profile becomes active.
     */
    fun loadProfilesCompletable(): rx.Completable = loadProfilesCompletable(null)

    /**
     * Loads the account's profiles and makes [profileId] active (when given and present).
     */
    fun loadProfilesCompletable(profileId: String?): rx.Completable {
        return rx.Observable.defer { api().getProfiles(accountId(), auth().getAuthHeader()) }
            .doOnNext { response ->
                applyResponse(response)
                val wanted = listOf(profileId ?: "", activeProfileId, lastActiveProfileId)
                    .firstOrNull { id -> id.isNotEmpty() && profileList.any { it.profile_id == id } }
                setActiveProfile(wanted ?: adminProfile?.profile_id ?: "")
            }
            .toCompletable()
    }

    /**
     * Makes the admin profile active (loading the profiles first when [reload] is set or none are
     * loaded) and emits it.
     */
    fun setAdminProfileActiveSingle(reload: Boolean): rx.Single<Profile> {
        val load = if (reload || profileList.isEmpty()) loadProfilesCompletable() else rx.Completable.complete()
        return load.andThen(rx.Single.fromCallable {
            val admin = adminProfile ?: throw IllegalStateException("account has no admin profile")
            setActiveProfile(admin.profile_id)
            admin
        })
    }

    /**
     * Switches the tokens to the given profile, then reloads the profiles with it active.
     */
    fun switchActiveProfileSingle(profileId: String): rx.Single<Profile> {
        return rx.Single.fromCallable {
            val result = auth().switchProfile(activeProfileId, profileId)
            if (!result.isSuccess) {
                throw result.error ?: IllegalStateException("could not switch profile")
            }
            profileId
        }.flatMap { id ->
            loadProfilesCompletable(id).andThen(rx.Single.fromCallable {
                activeProfile ?: throw IllegalStateException("profile $id not found")
            })
        }
    }

    /** Reloads the profiles in the background; a failure is only logged. */
    fun refresh() {
        loadProfilesCompletable().subscribe({}, { error -> handleError(error) })
    }

    /** Removes the profile at the service and from the loaded ones; completes when it is gone. */
    fun removeProfile(profileId: String): rx.Completable = removeProfile(this, profileId).toCompletable()

    /** Saves a changed profile at the service and puts it in place of the loaded one. */
    fun updateProfile(profile: Profile): rx.Observable<Profile> = saveProfile(this, profile)

    /** Tells the user that the account has no rights to watch outside the home network. */
    fun showNoOutOfHomeRightAlert() {
        val errorAlert = alert.ErrorAlert(com.symerex.client.connect.core.ui.alert.ErrorType.SERVER_ERROR)
        errorAlert.details = "no out of home rights"
        errorAlert.show()
    }

    fun clearLoadedProfiles() {
        profileList.clear()
        activeProfileId = ""
        region = null
        extIp = ""
        extendedProperties = emptyMap()
    }

    fun clearLastLoggedInProfile() {
        prefs.edit().remove(KEY_LAST_LOGGED_IN).apply()
    }

    /**
     * Loads the profiles for the device that just signed in; done when they are loaded.
     */
    class InitAndFetchProfilesTask(
        val profileManager: ProfileManager,
        context: Context,
        val deviceId: String,
    ) : BaseTask(context) {
        private var subscription: rx.Subscription? = null

        override fun execute() {
            Logger2.getInstance().debug(TAG, "fetching profiles for device {}", deviceId)
            subscription = profileManager.loadProfilesCompletable()
                .subscribe({ taskComplete() }, { error -> taskError(error) })
        }
    }

    companion object {
        private const val TAG = "ProfileManager"
        private const val PREFS = "profile_manager"
        private const val KEY_LAST_ACTIVE = "last_active_profile_id"
        private const val KEY_LAST_LOGGED_IN = "last_logged_in_profile_id"

        private fun instance(): ProfileManager = (AppManager.dependencies as AppComponent).getProfileManager()

        /** Remembers the active profile as the one the last login ended with. */
        @JvmStatic
        fun setLastLoggedInProfile() {
            val manager = instance()
            manager.prefs.edit().putString(KEY_LAST_LOGGED_IN, manager.activeProfileId).apply()
        }

        /** A failed profile request: logged, the loaded profiles stay as they are. */
        @JvmStatic
        fun handleError(error: Throwable) {
            Logger2.getInstance().error(TAG, "profile request failed: {}", error.toString())
        }

        /**
         * The channels the profile settings list for [region]: all of them when the settings name
         * no regions or name this one, none otherwise.
         */
        @JvmStatic
        fun resolveSetting(region: String?, settings: ProfileSettings): List<ChannelData> {
            val regions = settings.regions
            return if (regions.isNullOrEmpty() || regions.contains(region)) {
                ArrayList(settings.channels ?: emptyList())
            } else {
                ArrayList()
            }
        }

        /** Forgets the profiles and the active one, as after a logout. */
        @JvmStatic
        fun resetState() {
            instance().clearLoadedProfiles()
        }

        /** Reloads the profiles with [profileId] active; [force] reloads even when it is active already. */
        @JvmStatic
        fun loadProfile(profileManager: ProfileManager, profileId: String, force: Boolean): rx.Completable {
            return if (!force && profileManager.activeProfileId == profileId && profileManager.activeProfile != null) {
                rx.Completable.complete()
            } else {
                profileManager.loadProfilesCompletable(profileId)
            }
        }

        /**
         * A request for the profile [profileId]: the profiles are loaded with it active, then
         * [callback] runs and [subscriber] gets the active profile. A failure is logged and handed
         * to the subscriber.
         */
        @JvmStatic
        fun handleProfileRequest(profileManager: ProfileManager, profileId: String, callback: Runnable, subscriber: streams.ValueSubscriber) {
            loadProfile(profileManager, profileId, false).subscribe({
                callback.run()
                val profile = profileManager.activeProfile
                if (profile != null) {
                    subscriber.onSuccess(profile)
                } else {
                    subscriber.onError(IllegalStateException("profile $profileId not found"))
                }
            }, { error ->
                handleError(error)
                subscriber.onError(error)
            })
        }

        @JvmStatic
        fun addProfile(profileManager: ProfileManager, data: AddProfilePostData): rx.Observable<Profile> {
            return profileManager.api().addProfile(profileManager.accountId(), profileManager.auth().getAuthHeader(), data)
                .doOnNext { cacheProfile(profileManager, it) }
        }

        @JvmStatic
        fun saveProfile(profileManager: ProfileManager, profile: Profile): rx.Observable<Profile> {
            return profileManager.api().saveProfile(profileManager.accountId(), profile.profile_id,
                profileManager.auth().getAuthHeader(), profile)
                .doOnNext { applyProfile(profileManager, it) }
        }

        @JvmStatic
        fun removeProfile(profileManager: ProfileManager, profileId: String): rx.Observable<ProfilesResponse> {
            return profileManager.api().removeProfile(profileManager.accountId(), profileId, profileManager.auth().getAuthHeader())
                .doOnNext { profileManager.profileList.removeAll { it.profile_id == profileId } }
        }

        /** Puts a changed profile in place of the loaded one with the same id. */
        @JvmStatic
        fun applyProfile(profileManager: ProfileManager, profile: Profile): Profile {
            val list = profileManager.profileList
            val index = list.indexOfFirst { it.profile_id == profile.profile_id }
            if (index >= 0) {
                list[index] = profile
            } else {
                list.add(profile)
            }
            return profile
        }

        /** Adds a new profile to the loaded ones. */
        @JvmStatic
        fun cacheProfile(profileManager: ProfileManager, profile: Profile): Profile {
            if (profileManager.profileList.none { it.profile_id == profile.profile_id }) {
                profileManager.profileList.add(profile)
            }
            return profile
        }

        /** Merges request parameters and extras into one map; extras win on equal keys. */
        @JvmStatic
        fun collectResults(profileManager: ProfileManager, params: Map<*, *>, extras: Map<*, *>): Map<Any?, Any?> {
            val result = LinkedHashMap<Any?, Any?>(params)
            result.putAll(extras)
            profileManager.activeProfileId.takeIf { it.isNotEmpty() }?.let { result.putIfAbsent("profile_id", it) }
            return result
        }
    }
}
