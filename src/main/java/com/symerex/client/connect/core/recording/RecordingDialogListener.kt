/*
 * Handles button clicks on recording-related alerts, choosing behaviour by kind and casting the
 * three untyped slots to what that kind expects. Kind 0 runs an optional action or notifies a
 * RecordingStateListener. Kind 1 manages an alert held in a Ref.ObjectRef: it can dismiss and
 * clear the alert, then refresh or present another, or it can open Wi-Fi settings. Any other kind,
 * including the 2 set by the RecordingSettingsPresenter constructor, runs the action, notifies the
 * listener, or also navigates to ManageRecordingFragment.
 */
package com.symerex.client.connect.core.recording

import alert.AlertModel
import alert.AlertPresenter
import alert.ToggleHolder
import android.content.Intent
import callbacks.RefreshCallback
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.tv.ChannelItem
import com.symerex.client.connect.tv.settings.recording.ManageRecordingFragment
import com.symerex.client.connect.tv.settings.recording.RecordingSettingsPresenter
import functions.Action
import kotlin.jvm.internal.Ref

class RecordingDialogListener(val kind: Int, val first: Any?, val second: Any?, val third: Any?) : AlertModel.OnClickListener {
    /**
     * Fixes kind to 2 and puts the request in first and the presenter in second, the slots the
     * default branch reads.
     */
    constructor(presenter: RecordingSettingsPresenter, action: RecordingRequest, listener: RecordingStateListener) : this(2, action, presenter, listener)

    /** A dialog with no action of its own: kind 0 then only notifies the listener ([third]). */
    constructor(kind: Int, second: Any?, third: Any?) : this(kind, null, second, third)

    override fun onClick(i: Int) {
        when (this.kind) {
            0 -> {
                val action = this.first as Action?
                val recordingStateListener = this.third as RecordingStateListener

                // Any button other than -1, or -1 with no action, notifies the listener instead.
                if (i == -1 && action != null) {
                    action.call()
                } else {
                    RecordingActionHandler2.notifyCallback(recordingStateListener)
                }
            }

            1 -> {
                val oohAlert = this.first as Ref.ObjectRef<Any?>
                val toggleHolder = this.second as ToggleHolder
                val refreshToken = this.third as RefreshCallback

                // Buttons -3 and -1 both dismiss the held dialog and clear the reference. After
                // that, -3 passes the toggle's current value to the refresh callback and -1
                // presents a new alert. Button -2 only opens Wi-Fi settings and leaves the dialog
                // as it is.
                when (i) {
                    -3 -> {
                        val alert = oohAlert.element
                        if (alert != null) {
                            (alert as ToggleHolder.OohAlert).dialog?.dismiss()
                        }
                        oohAlert.element = null
                        refreshToken.invoke(toggleHolder.value)
                    }
                    -2 -> {
                        val activity = AppManager.appLifecycle.getCurrentActivity()
                        if (activity != null) {
                            // Started for result with request code 0; nothing happens when no
                            // activity is current.
                            activity.startActivityForResult(Intent("android.settings.WIFI_SETTINGS"), 0)
                        }
                    }
                    -1 -> {
                        val alert = oohAlert.element
                        if (alert != null) {
                            (alert as ToggleHolder.OohAlert).dialog?.dismiss()
                        }
                        oohAlert.element = null
                        AlertPresenter().present(null, "")
                    }
                }
            }

            else -> {
                val presenter = this.second as RecordingSettingsPresenter
                val action = this.first as Action?
                val recordingStateListener = this.third as RecordingStateListener
                // Button -2 notifies the listener and then navigates to ManageRecordingFragment,
                // and -3 only notifies; -1 without an action and any other code do nothing.
                if (i == -1 && action != null) {
                    action.call()
                } else if (i == -2) {
                    RecordingActionHandler2.notifyCallback(recordingStateListener)
                    val channelItem = presenter.menuNavigator as ChannelItem
                    channelItem.navigateTo(ManageRecordingFragment(), true)
                } else if (i == -3) {
                    RecordingActionHandler2.notifyCallback(recordingStateListener)
                }
            }
        }
    }
}
