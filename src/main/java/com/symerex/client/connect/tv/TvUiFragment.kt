package com.symerex.client.connect.tv

import androidx.fragment.app.Fragment
import com.symerex.client.connect.core.datasources.ContentData

/**
 * The TV screen host seen from playback: it shows the standby screen over the player and the
 * loading content of a channel being tuned to.
 */
interface TvUiFragment {
    /** Shows the standby screen; with addToBackStack a back press returns to playback. */
    fun showStandby(fragment: Fragment, addToBackStack: Boolean)

    /** Shows what is being tuned to while its playback loads. */
    fun showContent(content: ContentData)
}
