/*
 * One class implements many unrelated callback interfaces and routes each call to the object held
 * in target, which every method casts to the type it needs. For the methods that serve several
 * roles (apply, onButtonClicked, invoke, call), the constructor's mode picks the branch, so one
 * instance covers one role. The other methods ignore mode and rely only on the cast. A mismatched
 * mode and target pair fails at the cast when the callback fires, not when the adapter is built.
 */
package androidx.media3.exoplayer

import alert.AlertModel
import alert.AlertPresenter
import android.os.BaseBundle
import android.support.v4.media.session.MediaControllerCompat
import android.support.v4.media.session.PlaybackStateCompat
import androidx.room.RoomDatabase
import androidx.media3.common.Player
import androidx.media3.common.text.Cue
import androidx.media3.common.text.CueGroup
import androidx.media3.common.util.ListenerSet
import androidx.media3.exoplayer.drm.DrmSessionEventListener
import androidx.sqlite.db.SupportSQLiteDatabase
import com.google.android.gms.tasks.OnSuccessListener
import rx.SingleSubscriber
import com.google.android.gms.location.LocationSettingsResponse
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.datasources.ContentDataMapper
import alert.ErrorAlert
import com.symerex.client.connect.core.log.Logger
import com.symerex.client.connect.core.login.LoginController
import com.symerex.client.connect.core.login.`LoginController$tokenStatusListener$1`
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.core.ui.alert.ErrorType
import com.symerex.client.connect.core.util.HDMIListener
import com.symerex.client.connect.mobile.menu.MenuLayout
import com.symerex.client.connect.tv.TvNavigator
import com.symerex.client.connect.tv.deeplink.TVDeeplinkActionHandler
import com.symerex.client.connect.tv.menu.BaseMenuFragment as MenuFragment
import com.symerex.client.connect.tv.playback.BackgroundPlaybackFragment
import com.symerex.client.connect.tv.playback.PlaybackStarter
import com.symerex.client.rest.data.Recording
import details.DetailsFragment
import app.tv.screens.ContentInfoOverlayFragment as DetailsOverlayFragment
import guide.ProgramPair
import guide.ProgramPairMapper
import input.InputDialog
import launch.PlaybackStarter as ContentLauncher
import prompt.ConfirmationFragment
import widgets.ButtonRow

/**
 * The mode is fixed at construction and compared against small integers in the multi-role methods.
 * The target is the receiver of the callback's work, such as a fragment, a database, an error or a
 * mapper.
 */
class CallbackAdapter(
    val mode: Int,
    val target: Any?,
) : ListenerSet.Event<Any?>, androidx.arch.core.util.Function<Any?, Any?>, androidx.media3.common.util.Consumer<Any?>,
    ErrorAlert.OnErrorListener, OnSuccessListener<Any?>, AlertPresenter.Listener,
    rx.functions.Func2<Any?, Any?, Any?>, ButtonRow.ClickListener, HDMIListener.StateListener,
    AlertModel.AlertButtonListener {
    /**
     * Action id 1 starts playback, 2 opens an info overlay, and 3 refreshes the action rows. Any
     * other id does nothing.
     */
    override fun onActionClicked(action: androidx.leanback.widget.Action, data: ContentData) {
        val fragment = target as DetailsFragment
        val actionId = action.id
        if (actionId == 1L) {
            val launchData: ContentData
            // A recording is looked up again by id so the launch uses the stored recording's data.
            // If the lookup returns null, the item passed in is launched unchanged.
            if ("recording".equals(data.assetType, true)) {
                val recordingId = data.id
                val recording: Recording? = RecordingUtils.findRecording(recordingId)
                launchData = if (recording != null) {
                    ContentDataMapper.fromRecording(recording)
                } else {
                    data
                }
            } else {
                launchData = data
            }
            // The flag is chosen from the original item, not the resolved one. Linear items and
            // "shared_ref" assets pass true, and everything else passes false.
            if (data.isLinear()
                || "shared_ref".equals(data.assetType, true)
            ) {
                ContentLauncher.start(launchData, fragment.navigator, fragment.source, true)
            } else {
                ContentLauncher.start(launchData, fragment.navigator, fragment.source, false)
            }
        } else if (actionId == 2L) {
            val overlay = DetailsOverlayFragment()
            overlay.contentData = fragment.buildOverlayContent(data)
            (fragment.navigator as TvNavigator).showFragment(overlay, true)
        } else if (actionId == 3L) {
            val adapter = fragment.actionsAdapter
            // The range runs from 0 to the adapter's size, so every action row is rebound, not
            // just the clicked one.
            adapter.notifyArrayItemRangeChanged(0, adapter.size())
        }
    }

    /**
     * Playback is restarted only after an HDMI state change when three things hold: the controller
     * reports state 7 (PlaybackStateCompat.STATE_ERROR), the stored error code matches the one
     * constant, and the HDMI output reads connected again.
     */
    override fun onStateChanged() {
        val fragment = target as BackgroundPlaybackFragment
        Logger.getInstance().debug("BackgroundPlaybackFragment", "received tvout event= " + fragment.hdmiListener!!.isConnected())
        val controller: MediaControllerCompat? = fragment.mediaController
        if (controller != null) {
            val state: PlaybackStateCompat = controller.playbackState
            val extras: BaseBundle? = state.extras
            // Missing extras give 0, which never equals the constant below, so no restart happens.
            val errorCode: Long = if (extras != null) extras.getLong("ERRORCODE") else 0L
            if (state.state == 7 && errorCode == 2147549190L && fragment.hdmiListener!!.isConnected()) {
                Logger.getInstance().debug("BackgroundPlaybackFragment", "TV reconnected, restart playback.")
                fragment.restartPlayback(true)
            }
        }
    }

    /**
     * The stored exception is forwarded to the dispatcher passed in. A null target fails at the
     * non-null assertion.
     */
    override fun accept(listener: Any) {
        val error = target as Exception?
        (listener as DrmSessionEventListener.EventDispatcher).drmSessionManagerError(error!!)
    }

    /**
     * Mode 5 runs the SQL string held in target on the given database. Any other mode ends the
     * transaction of the RoomDatabase held in target. Both return null.
     */
    @Suppress("UNUSED_VARIABLE")
    override fun apply(db: Any?): Any? {
        when (this.mode) {
            5 -> {
                val sql = target as String?
                (db as SupportSQLiteDatabase).execSQL(sql!!)
            }
            else -> {
                val database = target as RoomDatabase
                val sqliteDb = db as SupportSQLiteDatabase
                database.endTransaction()
            }
        }
        return null
    }

    /**
     * Mode 0 runs its action only for button -2 and only when an action is present. Mode 1 passes
     * the button to MenuLayout and mode 2 clears the input field. Mode 3 starts playback only when
     * none is active, after switching to fullscreen and hiding the menu. Every other mode closes
     * the confirmation screen by going back.
     */
    override fun onButtonClicked(which: Int) {
        when (this.mode) {
            0 -> {
                val action = target as rx.functions.Action0?
                if (which == -2 && action != null) {
                    action.call()
                }
            }
            1 -> {
                MenuLayout.handleClick(target as MenuLayout, which)
            }
            2 -> {
                val dialog = target as InputDialog
                dialog.getInputField().setText("")
            }
            3 -> {
                val handler = target as TVDeeplinkActionHandler
                if (!TVDeeplinkActionHandler.isPlaybackActive()) {
                    val menuHost = handler.menuHost
                    val host = menuHost
                    val navigator = menuHost as TvNavigator
                    navigator.setFullscreen(true)
                    navigator.hideMenu()
                    PlaybackStarter(handler.activity, host).start(true)
                }
            }
            else -> {
                val fragment: MenuFragment = target as ConfirmationFragment
                (fragment.navigator as TvNavigator).goBack(true)
            }
        }
    }

    /**
     * The login error is passed to the listener's helper together with the controller it belongs
     * to.
     */
    override fun onError(type: ErrorType) {
        `LoginController$tokenStatusListener$1`.onError(target as LoginController, type)
    }

    /**
     * Mode 0 delivers a list of cues and mode 1 a CueGroup to the player listener. Other modes do
     * nothing.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(listener: Any) {
        when (this.mode) {
            0 -> {
                val list = target as List<Cue>?
                (listener as Player.Listener).onCues(list!!)
            }
            1 -> {
                val group = target as CueGroup?
                (listener as Player.Listener).onCues(group!!)
            }
        }
    }

    /**
     * Mode 7 calls the stored two-argument function and casts its result to Int?. Every other mode
     * pairs the two items into a ProgramPair keyed by the mapper source's key.
     */
    override fun call(first: Any?, second: Any?): Any? {
        return when (this.mode) {
            7 -> {
                val function = target as Function2<Any?, Any?, Any?>
                function.invoke(first, second) as Int?
            }
            else -> {
                val mapper = target as ProgramPairMapper
                val firstData = first as ContentData?
                val secondData = second as ContentData?
                val pair = ProgramPair()
                pair.key = mapper.source.key
                pair.second = secondData
                pair.first = firstData
                pair
            }
        }
    }

    /**
     * The location settings response is not read. Success alone emits true to the waiting
     * subscriber.
     */
    override fun onSuccess(result: Any?) {
        val emitter = target as SingleSubscriber<Boolean>
        val response = result as LocationSettingsResponse?
        val logger = Logger.getInstance()
        logger.debug("LocationChecker", "All location settings are satisfied")
        emitter.onSuccess(true)
    }
}
