package app.core

import network.QuotaSource
import network.QuotaState

/**
 * Where the REST layer reports the recording quota the servers send; the app graph implements it.
 */
interface QuotaChangeEvent {
    fun getQuotaSource(): QuotaSource
    fun getQuotaState(): QuotaState
}
