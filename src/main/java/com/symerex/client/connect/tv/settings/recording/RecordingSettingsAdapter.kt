package com.symerex.client.connect.tv.settings.recording

import android.view.KeyEvent
import widgets.KeyEventInterceptor

/** Key handling of the program tiles of the TV recording settings. */
object RecordingSettingsAdapter {

    /** Told the key pressed on a tile; returns whether it handled the key. */
    fun interface TileKeyListener {
        fun onTileKey(keyCode: Int): Boolean
    }

    /**
     * Takes the presses of [keyCodes] on a tile (before the tile handles them) and hands them to
     * [listener]; releases of those keys are taken too when the press was handled.
     */
    class TileKeyHandler(private val keyCodes: IntArray, private val listener: TileKeyListener) : KeyEventInterceptor {
        private var handledDown = false

        fun onInterceptKeyEvent(event: KeyEvent): Boolean {
            if (event.keyCode !in keyCodes) {
                return false
            }
            return when (event.action) {
                KeyEvent.ACTION_DOWN -> listener.onTileKey(event.keyCode).also { handledDown = it }
                KeyEvent.ACTION_UP -> handledDown.also { handledDown = false }
                else -> false
            }
        }
    }
}
