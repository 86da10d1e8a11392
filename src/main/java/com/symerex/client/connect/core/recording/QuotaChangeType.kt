package com.symerex.client.connect.core.recording

/** Which way the recording time quota of the account moved. */
enum class QuotaChangeType {
    UPGRADE,
    DOWNGRADE,
    UNCHANGED
}
