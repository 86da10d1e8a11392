package com.symerex.client.connect.core.recording

/**
 * How the account's recording time is limited: ZERO, no recording time at all; FIXED, a fixed
 * number of minutes; UNLIMITED, no limit.
 */
enum class QuotaType {
    ZERO,
    FIXED,
    UNLIMITED
}
