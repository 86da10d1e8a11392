/*
 * Bundles many unrelated callbacks into one class: each instance holds a target object and a case
 * number, and call or onClick casts the target and the incoming value to the types that case
 * expects, then runs that case's handling. The same caseId selects different branches in call and
 * in onClick, so whoever builds an instance must pair the number with the entry point that will be
 * invoked. call reacts to values and errors from data sources, timers and requests on behalf of
 * screens and components, while onClick reacts to alert buttons. The logout branch of onClick
 * creates a second instance with case 17, so that call's fallback branch runs as the body of a
 * Completable.
 */
package com.symerex.client.connect.core.datasources

import alert.AlertBuilderFactory
import alert.AlertModel
import alert.MessageAlert
import android.content.DialogInterface
import android.util.TimingLogger
import android.view.View
import app.modules.ModuleActivity
import app.playback.PlaybackSessionModel
import app.playback2.PlaybackResolutionPresenter
import app.player.LivePlayer
import app.recording.details.MovieRecordingDetailsFragment2
import app.util.CoreUtils
import callbacks.ActionCallback
import com.symerex.client.connect.core.epg.GuideUpdate
import com.symerex.client.connect.core.epg.GuideUpdater
import com.symerex.client.connect.core.location.LocationChecker
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.log.event.screen.ViewedScreenEvent
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.models.RecordingSeasonsSource
import com.symerex.client.connect.core.recording.QuotaType
import com.symerex.client.connect.core.recording.RecordingQuotaInfo
import com.symerex.client.connect.core.sequencer.tasks.DeviceStatusCheck
import com.symerex.client.connect.core.util.AppPreferences
import com.symerex.client.connect.core.util.ErrorReporter
import com.symerex.client.connect.core.util.rx.Debouncer
import com.symerex.client.connect.mobile.BaseContentFragment
import com.symerex.client.connect.mobile.MainActivity as MainScreen
import com.symerex.client.connect.mobile.epg.LiveFragment
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment
import com.symerex.client.connect.mobile.settings.DnsFragment
import com.symerex.client.connect.tv.ChannelItem
import com.symerex.client.connect.tv.PlaybackHost
import com.symerex.client.connect.tv.TvController
import com.symerex.client.connect.tv.settings.LogoutObserver
import com.symerex.client.connect.tv.settings.SettingsFragment
import com.symerex.client.util.StringUtils
import com.summitbroadband.tv.platform.R
import rx.CompletableEmitter
import parental.ui.ParentalBaseFragment
import alert.ErrorAlert
import rx.Completable
import rx.internal.operators.CompletableFromEmitter
import java.util.ArrayList
import com.symerex.client.connect.tv.playbackFragment
import com.symerex.client.connect.tv.onPlaybackFailed

/**
 * target is the object each case acts on and caseId picks the branch; both are fixed at
 * construction, and a target or value of the wrong type for the chosen case fails at the cast with
 * a ClassCastException.
 */
class DataSourceRetryHandler(val target: Any, val caseId: Int) : ActionCallback<Any?>, AlertModel.OnClickListener {
    override fun call(value: Any?) {
        val owner = target
        when (caseId) {
            0 -> {
                // Stores the content under its contentId, so a later item with the same id
                // replaces the earlier one.
                owner as MutableMap<Any?, Any?>
                value as ContentData
                owner[value.contentId] = value
            }
            1 -> {
                owner as GuideUpdater
                value as GuideUpdate
                owner.delegate.onGuideUpdated(value)
            }
            2 -> {
                owner as LocationChecker
                value as Long
                // Runs when the location refresh timer expires; the emitted Long is not read.
                // Updates are stopped before the status becomes NO_LOCATION_AVAILABLE.
                Logger2.getInstance().info("LocationChecker", "Location refresh expiry timer triggered")
                owner.stopLocationUpdates()
                owner.setPermissionStatus(LocationChecker.LOCATION_PERMISSION_STATUS.NO_LOCATION_AVAILABLE)
            }
            3 -> {
                owner as TimingLogger
                value as PlaybackSessionModel
                // Only records a timing split when the session model arrives; the model itself is
                // ignored.
                owner.addSplit("get session model via program id")
            }
            4 -> {
                owner as LivePlayer
                value as Throwable
                // On a playback error, the EPG entry is cleared and the play start is logged with
                // null.
                owner.epgEntry(null)
                owner.logPlayStart(null)
            }
            5 -> {
                owner as RecordingSeasonsSource
                value as ContentData
                // Groups recordings by season: the first recording of a season creates its list,
                // and each later one is appended. Content with no program data or an empty season
                // number is dropped. For example, two recordings with season "2" end up in one
                // list under the key "2".
                val programData = value.programData
                if (programData != null) {
                    val seasonNumber = programData.season_number
                    if (StringUtils.hasText(seasonNumber)) {
                        if (!StringUtils.isBlank(seasonNumber) && !owner.recordingsBySeason.containsKey(seasonNumber)) {
                            owner.recordingsBySeason[seasonNumber] = ArrayList<ContentData>()
                        }
                        (owner.recordingsBySeason[seasonNumber] as MutableList<ContentData>).add(value)
                    }
                }
            }
            6 -> {
                owner as DeviceStatusCheck
                value as Throwable
                Logger2.getInstance().error("DeviceStatusCheck", "Device Status check error! " + value.message + "}")
                // The failure callback is optional, but taskComplete runs on every error, so the
                // task still finishes.
                if (owner.callback != null) {
                    owner.callback!!.onFailure(value)
                }
                owner.taskComplete()
            }
            7 -> {
                owner as Debouncer
                value as Throwable
                owner.errorHandler?.call(value)
            }
            8 -> {
                owner as BaseContentFragment
                value as Throwable
                // The error alert appears only while the fragment is visible to the user, but
                // onLoadError runs either way.
                if (owner.userVisibleHint) {
                    AlertBuilderFactory.ErrorAlertBuilder(value).show()
                }
                owner.onLoadError()
            }
            9 -> {
                owner as MainScreen
                value as RecordingQuotaInfo
                // The downgrade message appears only when the quota changed and its type is now
                // ZERO; any other quota info is ignored.
                if (value.isChanged && value.quotaType == QuotaType.ZERO) {
                    val builder = MessageAlert.Builder()
                    builder.messageRes = R.string.no_ndvr_subscription_downgrade_detected
                    builder.positiveButtonRes = R.string.ok
                    builder.singleButton()
                    builder.show()
                }
            }
            10 -> {
                owner as LiveFragment
                value as Long
                // The current time is recomputed before the refresh, so the live guide is redrawn
                // against the new time on each tick.
                owner.nowTime = owner.calculateNowTime()
                owner.refreshLiveGuide()
            }

            12 -> {
                owner as ModuleActivity
                value as List<Any?>
                // A non-empty module list reveals the list, hides the empty title and is appended
                // to the modules already held; an empty list leaves those views as they are. The
                // content state and the progress bar are updated in both cases.
                if (StringUtils.isNotEmpty(value)) {
                    owner.recyclerView.visibility = View.VISIBLE
                    owner.emptyTitle.visibility = View.GONE
                    owner.modules.addAll(value)
                    owner.adapter.refresh()
                }
                owner.updateContentState()
                owner.progressBar.visibility = View.GONE
            }
            13 -> {
                owner as MobilePlaybackFragment
                value as Throwable
                owner.onPlaybackError()
            }
            14 -> {
                owner as DnsFragment
                value as Throwable
                val localDnsSwitch = owner.localDnsSwitch
                val dnsController = owner.dnsController
                // On a DNS error, both local and global DNS are turned off and their switches
                // unchecked before the error is shown, so the switches match the controller.
                dnsController.disableLocalDns()
                localDnsSwitch.isChecked = false
                val globalDnsSwitch = owner.globalDnsSwitch
                dnsController.disableGlobalDns()
                globalDnsSwitch.isChecked = false
                ErrorReporter.showError(R.string.get_dns_error_message, value, dnsController)
            }
            15 -> {
                owner as MovieRecordingDetailsFragment2
                value as ContentData
                // Receiving the content turns off fetching from recordings; the content value is
                // not read.
                owner.fetchFromRecordings = false
            }
            16 -> {
                // The PlaybackHost target is also cast to TvController to reach its playback
                // fragment, so the target must be both.
                owner as PlaybackHost
                value as Throwable
                (owner as TvController).playbackFragment.onPlaybackFailed()
                Logger2.getInstance().warn("y", "Failed to play unrestricted channel with error: $value")
            }
            else -> {
                // Emitter body of the logout completable created in onClick
                SettingsFragment.performLogout(owner as SettingsFragment, value as CompletableEmitter)
            }
        }
    }

    override fun onClick(which: Int) {
        val owner = target
        when (caseId) {
            0 -> {
                owner as ErrorAlert.Listener
                // The positive button calls onCancel and the negative button calls onRetry; any
                // other button does nothing.
                when (which) {
                    DialogInterface.BUTTON_POSITIVE -> owner.onCancel()
                    DialogInterface.BUTTON_NEGATIVE -> owner.onRetry()
                }
            }
            1 -> {
                owner as LocationChecker
                owner.dismissPermissionDialog()
            }
            2 -> {
                // The presenter must be a ChannelItem; it is set active whichever button was
                // pressed.
                owner as PlaybackResolutionPresenter
                (owner.presenter as ChannelItem).setActive(true)
            }
            3 -> {
                owner as SettingsFragment
                // Only the positive button starts logout; other buttons change nothing.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    // The current profile id, profile name and account id are each set to
                    // "anonymous" through separate editors before the logout sequence starts.
                    val profileIdEditor = AppPreferences.getInstance().editor
                    profileIdEditor.putString("pref_current_profile_id", "anonymous")
                    profileIdEditor.apply()
                    val profileNameEditor = AppPreferences.getInstance().editor
                    profileNameEditor.putString("pref_current_profile_name", "anonymous")
                    profileNameEditor.apply()
                    val accountIdEditor = AppPreferences.getInstance().editor
                    accountIdEditor.putString("pref_current_account_id", "anonymous")
                    accountIdEditor.apply()

                    Logger2.getInstance().info("ProfileMenuFragment", "User elected to logout, calling performLogoutSequence()")
                    CoreUtils.trackScreenView("Settings/Sign Out Confirmation")
                    Logger2.getInstance().logEvent(ViewedScreenEvent("Settings/Sign Out Confirmation"))

                    // The last logged-in profile is recorded and automatic profile selection is
                    // turned off before logout runs.
                    ProfileManager.setLastLoggedInProfile()
                    owner.profileSelector.setAllowAutoSelect(false)

                    Logger2.getInstance().retaLogger.userInfo.UserInitiatedAuth = "Yes"
                    // The new instance with case 17 has its call reached through the else branch,
                    // where it performs the logout with the Completable's emitter; LogoutObserver
                    // on the owner receives the outcome.
                    val logoutHandler = DataSourceRetryHandler(owner, 17)
                    @Suppress("UNCHECKED_CAST")
                    val emitterAction = logoutHandler as ActionCallback<CompletableEmitter>
                    Completable.create(CompletableFromEmitter(emitterAction)).subscribe(LogoutObserver(owner))
                }
            }
            else -> {
                // Any other case clears the parental PIN field.
                owner as ParentalBaseFragment
                owner.getPinEditText().setText("")
            }
        }
    }
}
