package player

/**
 * What the phone player screen shows, as its presenter sets it: whether the playback controls are
 * up. Setting [ControlsState.visible] tells [onControlsVisibilityChanged] when the value changes.
 */
class PlayerScreen(private val onControlsVisibilityChanged: (Boolean) -> Unit) {

    inner class ControlsState {
        var visible: Boolean = false
            set(value) {
                if (field != value) {
                    field = value
                    onControlsVisibilityChanged(value)
                }
            }
    }

    @JvmField
    val controlsState = ControlsState()
}
