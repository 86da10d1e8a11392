package com.symerex.client.connect.core.dependency

import android.view.View
import android.widget.LinearLayout

/**
 * The views of tv_full_view_manage_profiles_fragment, found once in onCreateView. [kind] is the
 * layout number the binding was made for (2 for this layout).
 */
class ManageProfilesBinding(
    @JvmField val root: LinearLayout,
    @JvmField val addNoProfile: View,
    @JvmField val manageProfilesFragmentContainer: View,
    @JvmField val profileLimitLayout: View,
    @JvmField val profilePageTitle: View,
    @JvmField val profileSeparator: View,
    @JvmField val kind: Int
)
