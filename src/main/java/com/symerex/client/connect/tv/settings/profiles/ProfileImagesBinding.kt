package com.symerex.client.connect.tv.settings.profiles

import android.widget.FrameLayout
import android.widget.LinearLayout
import com.symerex.client.connect.core.ui.LocalizedTextView

/** The views of tv_full_view_profile_images_fragment: the root, the grid's container and the title. */
class ProfileImagesBinding(
    @JvmField val root: LinearLayout,
    @JvmField val profileImagesFragmentContainer: FrameLayout,
    @JvmField val labelView: LocalizedTextView
)
