/*
 * Builds the bundle that the Android credential manager expects for a password save request: the
 * request's credential data with a nested display info bundle holding the user id, an optional
 * display name and a password icon.
 */
package app.credentials

import android.content.Context
import android.graphics.drawable.Icon
import android.os.Bundle
import android.text.TextUtils
import androidx.credentials.CreatePasswordRequest
import com.summitbroadband.tv.platform.R

/**
 * Returns the request's credential data with its display info bundle attached.
 */
object CredentialBundleBuilder {

    @JvmStatic
    fun buildDisplayInfo(request: CreatePasswordRequest, context: Context): Bundle {
        val displayInfo = request.displayInfo
        val bundle = Bundle().apply {
            putCharSequence("androidx.credentials.BUNDLE_KEY_USER_ID", displayInfo.userId)
            // A null or empty display name is left out instead of being stored as an empty entry.
            if (!TextUtils.isEmpty(displayInfo.userDisplayName)) {
                putCharSequence("androidx.credentials.BUNDLE_KEY_USER_DISPLAY_NAME", displayInfo.userDisplayName)
            }
            val defaultProviderPackage = null
            if (!TextUtils.isEmpty(defaultProviderPackage)) {
                putString("androidx.credentials.BUNDLE_KEY_DEFAULT_PROVIDER", defaultProviderPackage)
            }
            // The icon comes from this app's password drawable, so the context must be able to
            // resolve that resource.
            putParcelable(
                "androidx.credentials.BUNDLE_KEY_CREDENTIAL_TYPE_ICON",
                Icon.createWithResource(context, R.drawable.ic_password),
            )
        }
        val result = request.credentialData
        result.putBundle("androidx.credentials.BUNDLE_KEY_REQUEST_DISPLAY_INFO", bundle)
        return result
    }
}
