package alerts

/** The dialog builder under the package some screens import it from; it is [alert.AlertDialogFragment.Builder]. */
object AlertDialogFragment {
    open class Builder : alert.AlertDialogFragment.Builder()
}
