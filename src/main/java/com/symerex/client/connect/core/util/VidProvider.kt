package com.symerex.client.connect.core.util

import com.symerex.client.rest.data.Vid

/**
 * The VID (the provider's video service account) the user chose, as kept in the preferences.
 */
class VidProvider private constructor() {

    fun currentVid(): Vid? = AppPreferences.getInstance().getSelectedVid()

    fun select(vid: Vid?) {
        AppPreferences.getInstance().setSelectedVid(vid)
    }

    companion object {
        private val INSTANCE = VidProvider()

        @JvmStatic
        fun getInstance(): VidProvider = INSTANCE
    }
}
