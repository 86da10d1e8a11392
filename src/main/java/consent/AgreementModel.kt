package consent

import localization.Dictionary

/**
 * What an agreement screen shows and reports: its title and text (dictionary keys), whether the
 * user still has to choose, and whom to tell of the choice.
 */
class AgreementModel(
    @JvmField val pending: Boolean,
    @JvmField val titleKey: String,
    @JvmField val textKey: String,
    private val localizer: Dictionary
) {
    /** Told of the user's choice. */
    interface Callback {
        fun onDecline()
        fun onAccept()
    }

    @JvmField
    var callback: Callback? = null

    val title: String get() = localizer.getString(titleKey)

    val text: String get() = localizer.getString(textKey)

    fun accept() {
        callback?.onAccept()
    }

    fun decline() {
        callback?.onDecline()
    }
}
