package appcore

import android.view.View
import android.widget.LinearLayout

/**
 * The views of profile_user_education_fragment, found once in onCreateView. [kind] is the layout
 * number the binding was made for (2 for this layout).
 */
class UserEducationFragmentBinding(
    @JvmField val root: LinearLayout,
    @JvmField val avatar: View,
    @JvmField val userEducationCancel: View,
    @JvmField val userEducationCreateAProfile: View,
    @JvmField val userEducationText: View,
    @JvmField val userEducationTitle: View,
    @JvmField val kind: Int
)
