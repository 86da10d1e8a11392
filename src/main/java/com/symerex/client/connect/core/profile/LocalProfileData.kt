package com.symerex.client.connect.core.profile

/**
 * What the device keeps for one profile between sessions: the channel it watched last, so
 * playback can start there again.
 */
data class LocalProfileData(
    val profile_id: String = "",
    val previous_channel_id: String = ""
)
