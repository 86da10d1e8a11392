package prompt

import com.symerex.client.connect.tv.menu.BaseMenuFragment

/**
 * A TV menu screen that asks the user to confirm a step; pressing one of its buttons closes it
 * through the menu's navigator.
 */
open class ConfirmationFragment : BaseMenuFragment()
