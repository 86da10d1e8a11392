package com.symerex.client.connect.core

import alert.AlertModel
import android.content.Intent
import android.view.KeyEvent
import androidx.fragment.app.Fragment

/**
 * Base fragment whose event hooks do nothing and report events as unhandled unless overridden.
 */
open class CoreFragment : Fragment() {


    /**
     * Lifecycle-style hooks default to no-ops, so subclasses override only what they need.
     */
    open fun onHandleIntent(intent: Intent) = Unit


    open fun onResumeActions() = Unit


    /**
     * Handle Back press
     *
     * @return true if handled, false if not.
     */
    open fun onBackPressed() = false


    open fun onPauseActions() = Unit


    open fun onStopActions() = Unit


    /**
     * Input hooks return false so the event stays unhandled. Return true only when the event is
     * consumed.
     */
    open fun onKeyUp(keyCode: Int, event: KeyEvent) = false


    open fun onKeyDownHandled(event: KeyEvent) = false


    open fun onAlert(alert: AlertModel) = false


    open fun onKeyLongPress(keyCode: Int, event: KeyEvent) = false


    open fun onKeyDown(keyCode: Int, event: KeyEvent) = false


    open fun dispatchKeyEvent(event: KeyEvent) = false


    open fun onSearchRequested() = false


    open fun onUserInteraction() = Unit


    open fun onVisibleBehindCanceled() = Unit
}
