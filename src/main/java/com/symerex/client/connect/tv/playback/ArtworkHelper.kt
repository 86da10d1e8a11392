package com.symerex.client.connect.tv.playback

import app.core.AppComponent
import com.facebook.drawee.view.SimpleDraweeView
import com.symerex.client.connect.core.AppManager

/**
 * Art shown on the player's screen while nothing plays. Kind 1: the operator's marketing tiles for
 * a signed-in user (out of home or in home), as the splash loader rotates them.
 */
class ArtworkHelper private constructor() {

    fun load(kind: Int, view: SimpleDraweeView) {
        when (kind) {
            1 -> {
                val outOfHome = (AppManager.dependencies as AppComponent).getProfileManager().isOutOfHome
                SplashTileLoader.getInstance().loadMarketingTiles(if (outOfHome) 1 else 2, view)
            }
            else -> throw IllegalArgumentException("ArtworkHelper: no artwork of kind $kind")
        }
    }

    companion object {
        private val instance = ArtworkHelper()

        @JvmStatic
        fun getInstance(): ArtworkHelper = instance
    }
}
