package com.symerex.client.connect.tv.settings.legal

/** The legal screen of the TV settings, under the name the settings menu uses. */
typealias LegalFragment = LegalMenuFragment
