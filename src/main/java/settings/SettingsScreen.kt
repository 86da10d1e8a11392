package settings

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.dispatch.CallbackDispatcher
import overlays.OverlayManager

/**
 * The settings screens shown over the player.
 */
object SettingsScreen {

    /**
     * A list of options shown over the player ([title], [options]); [onChosen] gets the index of
     * the option picked. While it shows it is the active overlay (OverlayManager): it closes when
     * another overlay replaces it, and clears the overlay when it closes.
     */
    class OptionScreen : DialogFragment() {
        @JvmField
        var title: CharSequence? = null

        @JvmField
        var options: Array<CharSequence> = emptyArray()

        @JvmField
        var selected = -1

        @JvmField
        var onChosen: ((Int) -> Unit)? = null

        override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
            AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setSingleChoiceItems(options, selected) { dialog, which ->
                    selected = which
                    onChosen?.invoke(which)
                    dialog.dismiss()
                }
                .create()

        /** Shows the screen over [activity] as the active overlay. */
        fun show(activity: FragmentActivity) {
            // CallbackDispatcher.onCleared clears the active overlay and dismisses this screen.
            OverlayManager.show(this, CallbackDispatcher(this, 0))
            show(activity.supportFragmentManager, "OptionScreen")
        }

        override fun onDestroy() {
            if (OverlayManager.activeOverlay === this) {
                OverlayManager.activeOverlay = null
            }
            super.onDestroy()
        }
    }
}
