package com.symerex.client.connect.core.datasources

import android.content.DialogInterface
import android.util.TimingLogger
import app.player.LivePlayer
import app.playback2.PlaybackResolutionPresenter
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.tv.ChannelItem
import rx.functions.Action1

/**
 * Merged callback; [kind] picks what it does on [target].
 * Kind 2: the OK button of the "program no longer airing" alert takes the TV menu back.
 * Kind 3: a live session model has been fetched; the split is recorded.
 * Kind 3 (a button): sign out was confirmed in the TV settings menu.
 * Kind 4: the program lookup of a starting live player failed; the video start is logged
 * without a program.
 * Kind 12: a page of modules of a module list (ModuleActivity) arrived; it is shown.
 * Kind 15: the recording of a recording's details screen was fetched; its title is shown.
 */
class CallbackDispatcher(@JvmField val target: Any, @JvmField val kind: Int) : Action1<Any?>, DialogInterface.OnClickListener {

    override fun call(value: Any?) {
        when (kind) {
            3 -> (target as TimingLogger).addSplit("live session model fetched")
            // The recording of a recording's details screen was fetched: its title becomes the
            // page title.
            15 -> {
                val content = value as com.symerex.client.connect.core.datasources.ContentData?
                if (content != null) {
                    (target as app.recording.details.MovieRecordingDetailsFragment2).title = content.getTitle()
                }
            }
            // A page of modules of a module list arrived: they are shown after the others.
            12 -> (target as app.modules.ModuleActivity).onModulesLoaded(value as List<*>?)
            4 -> {
                val player = target as LivePlayer
                Logger2.getInstance().error("g", "program lookup failed: {}", value)
                player.logVideoStart(null)
            }
            else -> throw IllegalStateException("CallbackDispatcher kind $kind is not handled")
        }
    }

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            2 -> {
                dialog?.dismiss()
                ((target as PlaybackResolutionPresenter).navigator as ChannelItem).navigateBack()
            }
            3 -> {
                // Sign out was confirmed in the TV settings: the sign-out flow of the settings
                // (forget the profile, log out with progress) runs.
                dialog?.dismiss()
                DataSourceRetryHandler(target!!, 3).onClick(which)
            }
            else -> throw IllegalStateException("CallbackDispatcher kind $kind is not handled")
        }
    }
}
