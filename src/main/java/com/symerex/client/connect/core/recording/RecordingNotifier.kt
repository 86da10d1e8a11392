package com.symerex.client.connect.core.recording

import android.content.Context
import localization.Dictionary

/** Tells the user (through [context], with texts from [strings]) and the listener how a record action ended. */
class RecordingNotifier(@JvmField val context: Context, @JvmField val strings: Dictionary) {

    companion object {
        /** The record action ended without recording: the listener hears it (mode 0, not successful). */
        @JvmStatic
        fun notifyActionCompleted(listener: RecordingStateListener?) {
            RecordingActionHandler.notifyNotHandled(listener)
        }
    }
}
