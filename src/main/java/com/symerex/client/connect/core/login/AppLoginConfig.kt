/*
 * Connects the auth library to the app and builds the Rx Completable chains that LoginController
 * runs to log in and out. createAuthController feeds app settings, the profile state and an error
 * classifier into an AuthController. createLoginController passes that controller to
 * LoginController, along with callbacks that build the login and logout chains on demand. The
 * login chain runs permission and recording tasks, loads profiles, restores the last active
 * profile and runs the login sequence builder. The logout chain tears down sessions, device
 * registration, caches, polling and preferences, keeping user-level state when LoginController
 * reports a profile switch.
 */
package com.symerex.client.connect.core.login

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cache.CacheKey2
import com.symerex.client.auth.AuthController
import com.symerex.client.auth.AuthControllerConfig
import com.symerex.client.auth.AuthErrorMapper
import com.symerex.client.auth.AuthLogSupplier
import com.symerex.client.auth.AuthProfileSource
import com.symerex.client.auth.IdmPlugin
import com.symerex.client.auth.data.AuthenticationInfo
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.AppServices
import com.symerex.client.connect.core.RecentsWaiter
import com.symerex.client.connect.core.device.DeviceManager
import com.symerex.client.connect.core.epg.LiveFilterStore
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.connect.core.location.LocationDetectionManager
import com.symerex.client.connect.core.log.Logger
import com.symerex.client.connect.core.media.session.MediaSessionFactory
import com.symerex.client.connect.core.recording.RecordingManager
import com.symerex.client.connect.core.sequencer.task.BaseTask
import com.symerex.client.connect.core.sequencer.task.Sequence.SequentialTaskSequence
import com.symerex.client.connect.core.sequencer.tasks.DeviceDeregistration
import com.symerex.client.connect.core.sequencer.tasks.PermissionsCheck
import com.symerex.client.connect.core.sequencer.tasks.RecordingResultListener
import com.symerex.client.connect.core.sequencer.tasks.VendingRefreshTask
import com.symerex.client.connect.core.util.AppPreferences
import com.symerex.client.connect.core.util.ClientConfigResolver
import com.symerex.client.connect.core.util.ConnectUtils
import com.symerex.client.connect.core.util.PermissionManager
import com.symerex.client.rest.ResponseBodyMatcher
import com.symerex.client.util.JsonArrayIterator
import com.symerex.client.util.StringUtils
import com.symerex.client.vending.VendingManager
import com.symerex.platform.identity.dto.ErrorWrapper
import app.core.AppComponent
import app.core.AppComponent2
import localization.Dictionary
import hu.akarnokd.rxjava3.interop.RxJavaInterop
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.schedulers.Schedulers
import org.json.JSONObject

/**
 * Routes the auth library's logging to the app logger.
 */
private val tempMobiLogSupplier = AuthController.logSupplier.let {
    // Replaces the auth library's supplier with one whose sink forwards each level to the matching
    // Logger method; the assignment runs when this top-level property is initialized.
    AuthController.logSupplier = object : AuthLogSupplier {
        override fun getLog(): AuthLogSupplier.LogSink = object : AuthLogSupplier.LogSink {
            override fun d(tag: String, msg: String) {
                Logger.getInstance().debug(tag, msg)
            }

            override fun e(tag: String, msg: String) {
                Logger.getInstance().error(tag, msg)
            }

            override fun i(tag: String, msg: String) {
                Logger.getInstance().info(tag, msg)
            }

            override fun v(tag: String, msg: String) {
                Logger.getInstance().verbose(tag, msg)
            }

            fun w(tag: String, msg: String) {
                Logger.getInstance().warn(tag, msg)
            }
        }
    }
}

/**
 * Checks whether the auth error matches one of the "logout_on_errors" entries of the client settings.
 */
private fun authErrorUnrecoverable(error: ErrorWrapper): Boolean {
    // getJSONArray throws JSONException when the client config has no "logout_on_errors" key, so
    // that key must be present for this check to return at all.
    val errors = (AppManager.getDependencyProvider() as AppComponent).clientConfig().getJSONArray("logout_on_errors")
    val check = ArrayList<JSONObject>()
    // Entries that are not JSON objects are skipped, so only object patterns reach the matcher.
    for (item in JsonArrayIterator(errors)) {
        if (item is JSONObject) {
            check.add(item)
        }
    }

    // The error is first mapped into the form the matcher compares against; any matching pattern,
    // which makes the result non-null, marks the error as unrecoverable.
    return ResponseBodyMatcher(check, object : ResponseBodyMatcher.Logger {
        override fun e(tag: String, message: String) {
            Logger.getInstance().error(tag, message)
        }
    }).match(AuthErrorMapper.map(error)) != null
}

fun createAuthController(
    context: Context,
    profileManager: ProfileManager,
    idmPluginProvider: () -> IdmPlugin,
): AuthController {

    // The flag is read once here, so a later change in the app component is not seen by this
    // controller.
    val pinLoginAllowed = ConnectUtils.isPinLoginAllowed(AppServices.getAppComponent())
    // The rest connector is wrapped in a lambda, so AppManager.bootstrap is only dereferenced when
    // the auth library asks for it and throws at that point if it is still null.
    val authConfig = AuthControllerConfig(
        context,
        idmPluginProvider,
        { AppManager.bootstrap!!.restConnectorWithRetries },
        ClientConfigResolver::getSecureHost,
        ::authErrorUnrecoverable,
        object : AuthProfileSource {
            override fun getCurrentProfileId(): String {
                val profileId = profileManager.activeProfileId
                // Falls back to the last active profile when no profile is active; active "" and
                // last "p2" gives "p2".
                return profileId.ifEmpty { profileManager.lastActiveProfileId }
            }

            // When there is no admin profile, the left side is null and never equals the non-null
            // active id, so the result is false.
            override fun isAdminProfile() = profileManager.adminProfile?.profile_id == profileManager.activeProfileId

            override fun getCurrentExternalIp(): String = profileManager.extIp
        },
        pinLoginAllowed,
    )
    return AuthController(authConfig)
}

fun createLoginController(
    authController: AuthController,
    profileManager: ProfileManager,
    vendingManager: VendingManager,
    deviceManager: DeviceManager,
    clientDictionary: Dictionary,
    userCredentialsPrompter: () -> AuthenticationInfo,
): LoginController {

    // lateinit lets the logout callback capture the controller before it exists; the callback only
    // reads it when the logout chain is built, after the assignment below.
    lateinit var login: LoginController

    // The login callback receives the device id from LoginController and hands it to the login
    // chain.
    login = LoginController(
        authController = authController,
        loginCredentialsFragmentCreator = userCredentialsPrompter,
        loginSequenceCallback = { getLoginSequence(authController.config.context, authController, profileManager, it) },
        logoutSequenceCallback = {
            getLogoutSequence(authController.config.context, login, profileManager, vendingManager, deviceManager, clientDictionary)
        },
    )
    return login
}

private fun getLoginSequence(
    context: Context,
    authController: AuthController,
    profileManager: ProfileManager,
    deviceId: String,
): Completable {
    // defer builds a new chain for each subscription, so the device id check and dependency
    // lookups happen at subscribe time rather than here.
    return Completable.defer {
        // With an empty device id, the permission and recording-listener tasks are skipped, but
        // profile loading and the rest of the chain still run.
        val tasks = if (StringUtils.isEmpty(deviceId)) {
            Completable.complete()
        } else {
            val dependencies = AppManager.getDependencyProvider() as AppComponent
            val sequences = listOf(
                SequentialTaskSequence(
                    listOf(
                        PermissionsCheck(context, PermissionManager.getInstance()),
                        RecordingResultListener(context, dependencies.graph.locationManager.get(), dependencies.resourceStore),
                    ),
                    CacheKey2(),
                ),
            )
            Completable.concat(sequences.map { it.toCompletable() })
        }

        // The steps run strictly in order, and an error stops the later ones. switchProfile is
        // deferred so that it reads the profile ids only after profile fetching has filled them.
        tasks.andThen(initAndFetchProfilesTaskCompletable(context, profileManager, deviceId))
            .andThen(Completable.defer { switchProfile(profileManager, authController) })
            .andThen(
                Completable.wrap(
                    LoginSequenceBuilder().enableBackgroundVending(FeatureFlags.backgroundVendingEnabled).build(context).ignoreElement()
                )
            )
            .andThen(Completable.fromAction {
                // The stored last-logged-in profile is cleared first and then set again through
                // the static ProfileManager call, which only happens after the whole login
                // succeeds.
                profileManager.clearLastLoggedInProfile()
                ProfileManager.setLastLoggedInProfile()
            })
    }
}

/**
 * Switches to the last active profile when it differs from the active one; see [switchProfile].
 */
fun switchProfileCompletable(profileManager: ProfileManager, authController: AuthController): Completable =
    switchProfile(profileManager, authController)

private fun switchProfile(profileManager: ProfileManager, authController: AuthController): Completable {
    val lastActiveProfileId = profileManager.lastActiveProfileId
    // A switch is needed only when a last active id exists and differs from the active one. Last
    // "p2" with active "p1" switches, while an empty last id or matching ids complete at once.
    return if (lastActiveProfileId.isNotEmpty() && profileManager.activeProfileId != profileManager.lastActiveProfileId) {
        val activeProfileId = profileManager.activeProfileId
        val profileId = profileManager.lastActiveProfileId
        // The auth switch is a blocking call made when this function runs, not on subscribe;
        // switchProfileCompletable therefore performs it immediately, while the login chain defers
        // it.
        val result = authController.switchProfile(activeProfileId, profileId)
        if (result.isSuccess) {
            RxJavaInterop.toV3Completable(profileManager.loadProfilesCompletable(profileId))
        } else {
            // UnknownError is the fallback when a failed result carries no error of its own.
            Completable.error(result.error ?: UnknownError("could not switch profile token"))
        }
    } else {
        Completable.complete()
    }
}

private fun initAndFetchProfilesTaskCompletable(context: Context, profileManager: ProfileManager, deviceId: String): Completable {
    // The listener is attached before execute so that completion or failure from the task reaches
    // the emitter.
    return Completable.create { emitter ->
        ProfileManager.InitAndFetchProfilesTask(profileManager, context, deviceId).apply {
            setListener(object : BaseTask.TaskListener {
                override fun onCompleted() {
                    emitter.onComplete()
                }

                override fun onError(ex: Throwable) {
                    emitter.onError(ex)
                }
            })
        }.execute()
    }
}

private fun getLogoutSequence(
    context: Context,
    loginController: LoginController,
    profileManager: ProfileManager,
    vendingManager: VendingManager,
    deviceManager: DeviceManager,
    clientDictionary: Dictionary,
): Completable {
    // The media session Completable is subscribed on the io scheduler. Then concat runs each step
    // one after another: waiting on recents, device deregistration, cleanup, stopping the poller,
    // a vending refresh and clearing loaded profiles. An error skips the rest. switchingProfiles
    // is read when the list is built at subscribe time, so deregistration is dropped during a
    // profile switch.
    return Completable.defer {
        RxJavaInterop.toV3Completable(MediaSessionFactory.instance)
            .subscribeOn(Schedulers.io())
            .andThen(
                Completable.concat(
                    listOf(
                        RxJavaInterop.toV3Completable(rx.Completable.create(RecentsWaiter())),
                        if (loginController.switchingProfiles) {
                            Completable.complete()
                        } else {
                            deRegisterDevice(context, deviceManager, loginController.authController, profileManager)
                        },
                        logoutCleanupActions(context, loginController),
                        stopPolling(AppManager.getDependencyProvider()!!),
                        Completable.fromObservable(
                            VendingRefreshTask(vendingManager, clientDictionary, context).run { CacheKey2(0).toObservable(this) }
                        ),
                        Completable.fromAction { profileManager.clearLoadedProfiles() },
                    )
                )
            )
    }
}

/**
 * The cast assumes the provider is an AppComponent; stop runs when the Completable is subscribed.
 */
private fun stopPolling(provider: AppComponent2): Completable {
    return Completable.fromAction {
        (provider as AppComponent).graph.poller.get().stop()
    }
}

private fun deRegisterDevice(
    context: Context,
    deviceManager: DeviceManager,
    authController: AuthController,
    profileManager: ProfileManager,
): Completable {
    return Completable.defer {
        // Deregisters only when no profile is active and the user is still authenticated. The
        // admin profile is made active first so that deregistration runs under it, and otherwise
        // nothing is done.
        if (!StringUtils.hasValue(profileManager.activeProfileId) && authController.isAuthenticated) {
            Completable.fromObservable(
                RxJavaInterop.toV3Observable(profileManager.setAdminProfileActiveSingle(true).toObservable())
            ).andThen(
                Completable.fromObservable(
                    DeviceDeregistration(deviceManager, context).run { CacheKey2(0).toObservable(this) }
                )
            )
        } else {
            Completable.complete()
        }
    }
}

private fun logoutCleanupActions(context: Context, loginController: LoginController): Completable {
    // Every step below runs synchronously on the subscribing thread as one action, so an exception
    // in any step fails the logout chain and skips what follows it.
    return Completable.fromAction {
        val dependencies = AppManager.getDependencyProvider() as AppComponent

        // Location tracking is kept during a profile switch because the device session continues.
        if (!loginController.switchingProfiles) {
            LocationDetectionManager.resetLocationSubscription()
            LocationDetectionManager.unregisterGpsReceiver()
            Logger.getInstance().debug("IpLocationManager", "Stop DMA Polling")
        }

        // Personalization always falls back to the anonymous model, whether this is a logout or a
        // profile switch.
        dependencies.prefsModel.apply {
            stopPersonalization()
            Logger.getInstance().info("PrefsModelProxy", "Switch to anonymous personalization model.")
            activeModel = anonymousModel
        }
        dependencies.playbackSettings.reset()
        if (FeatureFlags.shouldBroadcastRefresh()) {
            // Force a UI refresh
            val broadcastIntent = Intent("com.symerex.mobiconnect.REFRESH_UI")
            LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent)
        }

        // Recording data is kept across a profile switch and dropped only on a real logout,
        // together with the flags that say it was loaded.
        if (!loginController.switchingProfiles) {
            RecordingManager.store.clear()
            RecordingManager.isInitialized = false
            RecordingManager.isLoaded = false
        }

        androidx.leanback.transition.c_2.o = null

        dependencies.graph.apply {
            // Clear recents cache
            recentsCache.get().clear()
            // Zeroed timestamps and a nextRefresh of now make the next policy check refresh
            // recordings and scheduled episodes instead of trusting old data.
            recordingsRefreshPolicy.get().apply {
                // Clear recordings and scheduled episodes cache
                lastRefreshTime = 0L
                // apply writes the preference asynchronously, while the in-memory policy fields
                // change immediately.
                AppPreferences.getInstance().editor.putLong("scheduled_episodes_update_timestamp", 0L).apply()
                nextRefresh = clock.now()
                refreshScheduled = false
            }
            dmaPoller.get().disable()
        }

        LiveFilterStore.getInstance().setFilterActive(false)

        // The EPG mode and scroll position are kept during a profile switch. Each commit writes to
        // disk synchronously, so the two removals are written separately.
        if (!loginController.switchingProfiles) {
            // Clear EPG preferences.
            dependencies.preferences().editor.run {
                remove("pref_epg_mode_enabled").commit()
                remove("pref_first_visible_channel_id").commit()
            }
        }
    }
}

/** Stops the polling of the provider sign-in [flow]. */
fun stopPollingForProvider(flow: component.LoginFlow) {
    flow.stopPolling()
}

/** Forgets which profile signed in last, so the next start asks again. */
fun resetLastLoggedInProfile(profileManager: ProfileManager) {
    profileManager.clearLastLoggedInProfile()
}
