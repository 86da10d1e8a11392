package parental

import com.symerex.client.connect.tv.menu.BaseMenuFragment

/**
 * The parental controls entry of the TV settings menu; its [navigator] (from the menu) opens the
 * parental control screens.
 */
open class ParentalControlMenuFragment : BaseMenuFragment()
