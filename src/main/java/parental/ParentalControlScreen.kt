package parental

import androidx.fragment.app.Fragment
import parental.ui.ParentalControlOptionsFragment

/**
 * The parental controls screen of the TV menu: the options of the active profile's parental
 * controls.
 */
class ParentalControlScreen {
    fun createFragment(): Fragment = ParentalControlOptionsFragment()
}
