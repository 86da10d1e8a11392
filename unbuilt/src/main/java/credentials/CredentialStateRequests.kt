package credentials

import android.service.credentials.ClearCredentialStateRequest

import caller.CallerInfo

import provider.ClearStateRequest

object CredentialStateRequests {

    /**
     * Builds a [ClearStateRequest] from the caller information of a [ClearCredentialStateRequest].
     */
    @JvmStatic
    fun createCallerInfo(request: ClearCredentialStateRequest): ClearStateRequest {
        val packageName = request.callingAppInfo.packageName
        val signingInfo = request.callingAppInfo.signingInfo
        request.callingAppInfo.origin
        // Only the caller's package name and signing info go into the request built here.
        val callerInfo = CallerInfo(packageName, signingInfo)
        return ClearStateRequest(callerInfo)
    }
}
