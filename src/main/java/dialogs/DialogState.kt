package dialogs

/**
 * What happened to one dialog: [dialogShown] is set when it is shown, [dismissed] when it goes
 * away. The show and dismiss listeners of the dialog set them.
 */
class DialogState {
    @JvmField
    var dialogShown: Boolean = false

    @JvmField
    var dismissed: Boolean = false
}
