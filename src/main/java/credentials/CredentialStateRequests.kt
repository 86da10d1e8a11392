/*
 * Converts a platform clear-credential-state request into the androidx provider form by building a
 * CallingAppInfo from the caller's package name and signing info and wrapping it in a
 * ProviderClearCredentialStateRequest; no other request data is passed along.
 */
package credentials

import android.service.credentials.ClearCredentialStateRequest

import androidx.credentials.provider.CallingAppInfo

import androidx.credentials.provider.ProviderClearCredentialStateRequest

object CredentialStateRequests {

    /**
     * Builds a [ClearStateRequest] from the caller information of a [ClearCredentialStateRequest].
     */
    @JvmStatic
    fun createCallerInfo(request: ClearCredentialStateRequest): ProviderClearCredentialStateRequest {
        val packageName = request.callingAppInfo.packageName
        val signingInfo = request.callingAppInfo.signingInfo
        request.callingAppInfo.origin
        val callerInfo = CallingAppInfo(packageName, signingInfo)
        return ProviderClearCredentialStateRequest(callerInfo)
    }
}
