package com.symerex.client.connect.core.util

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.speech.tts.TextToSpeech
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager

/**
 * Speaks to users of a screen reader: announcements go through the accessibility service when it
 * is on; [speak] reads text aloud with the platform's text-to-speech.
 */
class VoiceOver(val context: Context) {

    val accessibilityManager: AccessibilityManager =
        context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager

    private val handler = Handler(Looper.getMainLooper())
    private var textToSpeech: TextToSpeech? = null

    val isEnabled: Boolean
        get() = accessibilityManager.isEnabled

    /** Whether accessibility services are on (the same as [isEnabled]), under the names the screens check. */
    fun isCompleted(): Boolean = isEnabled

    fun isComplete(): Boolean = isEnabled

    fun isReady(): Boolean = isEnabled

    fun isActive(): Boolean = isEnabled

    /** Whether a screen reader (touch exploration, like TalkBack) is on. */
    fun isAccessibilityEnabled(): Boolean =
        accessibilityManager.isEnabled && accessibilityManager.isTouchExplorationEnabled

    /** Has the screen reader say the text, when one is on. */
    fun announce(text: CharSequence?) {
        if (text.isNullOrEmpty() || !accessibilityManager.isEnabled) return
        @Suppress("DEPRECATION")
        val event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT)
        event.text.add(text)
        accessibilityManager.sendAccessibilityEvent(event)
    }

    /** Announces the text after the delay, so it comes after what the screen reader says first. */
    fun announceDelayed(delayMillis: Long, text: CharSequence?) {
        handler.postDelayed({ announce(text) }, delayMillis)
    }

    /** Same as [announceDelayed]: a message for the screen reader, after the delay. */
    fun show(delayMillis: Long, text: CharSequence?) = announceDelayed(delayMillis, text)

    /** Same as [announceDelayed]. */
    fun announce(delayMillis: Long, text: CharSequence?) = announceDelayed(delayMillis, text)

    /** Reads the text aloud with text-to-speech, when the screen reader is on. */
    fun speak(text: CharSequence?) {
        if (text.isNullOrEmpty() || !accessibilityManager.isEnabled) return
        val tts = textToSpeech
        if (tts != null) {
            tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, UTTERANCE_ID)
        } else {
            textToSpeech = TextToSpeech(context.applicationContext) { status ->
                if (status == TextToSpeech.SUCCESS) {
                    textToSpeech?.speak(text, TextToSpeech.QUEUE_FLUSH, null, UTTERANCE_ID)
                }
            }
        }
    }

    fun shutdown() {
        textToSpeech?.shutdown()
        textToSpeech = null
    }

    companion object {
        private const val UTTERANCE_ID = "voice_over"
    }
}
