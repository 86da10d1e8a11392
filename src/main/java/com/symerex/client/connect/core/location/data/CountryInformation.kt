package com.symerex.client.connect.core.location.data

/** The country a location is in: its ISO code and its name. */
data class CountryInformation(val countryCode: String?, val countryName: String?)
