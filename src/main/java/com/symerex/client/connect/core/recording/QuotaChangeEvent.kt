package com.symerex.client.connect.core.recording

/**
 * A change of the account's recording quota: which way it moved, the quota type it has now,
 * whether this is the first quota seen since sign-in, and whether the user is to be told.
 */
class QuotaChangeEvent(
    @JvmField val changeType: QuotaChangeType,
    @JvmField val quotaType: QuotaType,
    @JvmField val isInitialState: Boolean,
    @JvmField val shouldShow: Boolean
)
