package com.symerex.client.connect.tv

/**
 * The TV host as the navigator between its main screens (the one that shows and hides the tab
 * bar above them). The TV controller is one; menu screens hold it as their screenNavigator.
 */
interface ScreenNavigator : PlaybackHost
