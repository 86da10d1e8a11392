package com.symerex.client.connect.tv.live

import listeners.FilteredLiveFragment

class OverlayButtonListener(private val layout: TransitionOverlayLayout) : LiveFragment2.LiveFragmentListener {

    /**
     * Opens the filtered live fragment.
     */
    override fun openMenu() {
        val uiFragmentInterface = layout.uiFragmentInterface
        // Built anew on each call; no fragment instance is reused between menu opens.
        val filterLiveFragment = FilteredLiveFragment()
        uiFragmentInterface.showFragment(filterLiveFragment, true)
    }

    /**
     * Updates the overlay with the filter button as the target view.
     */
    override fun hideFilterButton() {
        val buttonFilter = layout.buttonFilter
        // Passes only the view id as the focus target.
        layout.updateOverlay(focusViewId = buttonFilter.id)
    }
}
