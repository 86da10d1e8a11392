package com.symerex.client.connect.tv.deeplink

import android.app.Activity
import android.content.Context
import android.support.v4.media.session.PlaybackStateCompat
import androidx.media3.exoplayer.CallbackAdapter
import app.core.AppComponent
import app.dispatch.CallbackDispatcher
import app.media.url.AppSettingsHolder
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.PlaybackTask
import com.symerex.client.connect.core.flow.FlowAction
import com.symerex.client.connect.tv.ChannelItem
import com.symerex.client.connect.tv.PlaybackHost
import com.symerex.client.connect.tv.TvNavigator
import com.symerex.client.connect.tv.menu.BaseMenuFragment
import com.symerex.client.connect.tv.menu.NavMenuFragment
import com.symerex.client.connect.tv.search.DeeplinkSearchScreen
import com.symerex.client.connect.tv.settings.recording.ManageRecordingFragment
import com.symerex.client.connect.tv.menu.MenuNavigator
import strings.Dictionary

/**
 * Carries out the actions a deep link (or a voice request) asks of the TV screen: start playback
 * full screen ([startPlayback], CallbackAdapter kind 3), select what is focused ([selectFocused],
 * PlaybackTask kind 13) or say that nothing matched ([onNoResult], CallbackDispatcher kind 10).
 */
class TVDeeplinkActionHandler(
    @JvmField val activity: Activity,
    @JvmField val menuHost: MenuNavigator,
    @JvmField val controller: PlaybackHost,
) {
    val context: Context get() = activity

    /** The app's strings. */
    val resourceProvider: Dictionary
        get() = (AppManager.dependencies as AppComponent).getStringProvider()

    /**
     * Opens the screen a deep link ([FlowAction.fromUri]) names: the navigation menu for "home",
     * "menu" and "recents" (its [NavMenuFragment.onFlowAction] selects the row), the recordings
     * for "recordings" (a second segment "recorded" or "scheduled" picks the tab), the content
     * list of a "popular", "profile_recommendations" or "search" link; any other link finds
     * nothing ([onNoResult]).
     */
    fun handle(action: FlowAction) {
        val navigator = menuHost as ChannelItem
        val screen: BaseMenuFragment = when {
            action.target == "home" || action.target == "menu" || action.target == "recents" -> {
                val menu = (menuHost as TvNavigator).menuFragment as NavMenuFragment
                menuHost.showMenu(menu, false)
                navigator.openMenu()
                menu.onFlowAction(action)
                return
            }
            action.target == "recordings" -> ManageRecordingFragment()
            action.type().lowercase() in LIST_TYPES -> DeeplinkSearchScreen()
            else -> {
                onNoResult(null)
                return
            }
        }
        screen.flowAction = action
        navigator.openMenu()
        navigator.navigateTo(screen, true)
    }

    /** Starts playback full screen unless something already plays. */
    fun startPlayback() {
        CallbackAdapter(3, this).onButtonClicked(-1)
    }

    /** Presses "select" on what the TV screen has focused. */
    fun selectFocused() {
        PlaybackTask(this, 13).call()
    }

    /** Tells the user the request found nothing to play. */
    fun onNoResult(error: Throwable?) {
        CallbackDispatcher(this, 10).call(error)
    }

    companion object {
        /** The kinds of link that open a list of content. */
        private val LIST_TYPES = setOf("popular", "profile_recommendations", "search")

        /** Whether the main media session is playing now. */
        @JvmStatic
        fun isPlaybackActive(): Boolean =
            AppSettingsHolder.getInstance().mediaController?.playbackState?.state == PlaybackStateCompat.STATE_PLAYING
    }
}
