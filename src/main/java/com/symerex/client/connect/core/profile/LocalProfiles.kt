package com.symerex.client.connect.core.profile

/** The per-profile data the device keeps (stored as JSON under "local_profile_data"). */
data class LocalProfiles(
    val local_profiles: List<LocalProfileData> = emptyList()
)
