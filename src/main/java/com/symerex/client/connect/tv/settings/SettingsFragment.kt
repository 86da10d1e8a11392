package com.symerex.client.connect.tv.settings

/** The settings screen of the TV, under the name the focus and sign-out handlers use. */
typealias SettingsFragment = SettingsMenuFragment
