package dialogs

/**
 * The app's alert dialogs as their callers see them: a dialog reports how it was closed with a
 * result code, as an activity does (-1 RESULT_OK for the confirming button, 0 RESULT_CANCELED
 * otherwise).
 */
class AppDialog {
    /** Told the result code of a dialog when it is closed. */
    fun interface OnResultListener {
        fun onResultCode(resultCode: Int)
    }

    companion object {
        /** The code of the confirming button. */
        const val RESULT_OK = -1

        /** The code of any other way of closing the dialog. */
        const val RESULT_CANCELED = 0
    }
}
