package com.symerex.client.connect.core.recording

/** The recording quota of the account, with the type it had before this update. */
class RecordingQuotaInfo(@JvmField val quotaType: QuotaType, @JvmField val previousQuotaType: QuotaType?) {

    /** True when the quota type differs from the one before. */
    val isChanged: Boolean
        get() = quotaType != previousQuotaType
}
