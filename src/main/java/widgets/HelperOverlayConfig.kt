package widgets

/**
 * The kinds of helper overlay shown over the live screen; [DEFAULT] is the hint about changing
 * channels with the up and down keys.
 */
object HelperOverlayConfig {
    const val DEFAULT = 0
}
