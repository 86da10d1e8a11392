package alert

import android.content.DialogInterface

/**
 * The state of a switch whose change asks the user first: its value, and whether its alert is up.
 */
class ToggleHolder {
    @JvmField
    var value: Boolean = false

    @JvmField
    var isShowing: Boolean = false

    /** The out-of-home alert of the switch, while it is shown. */
    class OohAlert {
        @JvmField
        var dialog: DialogInterface? = null
    }
}
