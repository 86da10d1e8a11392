/*
 * Flattens the sign-in into a Parcel and reads it back field by field in the same order. Each
 * optional part is preceded by an int flag, 1 when present and 0 when null, so the reader knows
 * whether its fields follow.
 */
package com.symerex.client.auth.data

import android.os.Parcel
import android.os.Parcelable

/**
 * Who is signed in and with which tokens. It travels from the login screen to the waiting caller
 * as a parcel, and is stored by the token store.
 */
data class AuthenticationInfo(
    val username: String,
    val authTokenResponse: AuthTokenResponse?,
    val idmCredentialInfo: IdmCredentialInfo?,
) : Parcelable {

    /**
     * 0: the parcel carries no file descriptors.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(username)
        // Presence flag for the token block; createFromParcel reads it before deciding whether
        // seven token fields follow.
        dest.writeInt(if (authTokenResponse != null) 1 else 0)
        authTokenResponse?.let {
            dest.writeString(it.accessToken)
            dest.writeString(it.refreshToken)
            dest.writeLong(it.expiresIn)
            dest.writeString(it.tokenType)
            dest.writeString(it.accountId)
            dest.writeString(it.profileId)
            dest.writeString(it.ipAddress)
        }
        // This flag's place after the token block must match the reader; moving a write on either
        // side shifts every later field.
        dest.writeInt(if (idmCredentialInfo != null) 1 else 0)
        idmCredentialInfo?.let {
            dest.writeString(it.accessToken)
            dest.writeString(it.refreshToken)
            dest.writeLong(it.timestamp)
            dest.writeLong(it.expiresIn)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AuthenticationInfo> = object : Parcelable.Creator<AuthenticationInfo> {
            override fun createFromParcel(source: Parcel): AuthenticationInfo {
                val username = source.readString() ?: ""
                // Reads follow writeToParcel exactly: username, flag, seven token fields, flag,
                // four IDM fields.
                val tokens = if (source.readInt() == 1) {
                    AuthTokenResponse(
                        source.readString() ?: "",
                        source.readString() ?: "",
                        source.readLong(),
                        source.readString() ?: "Bearer",
                        source.readString() ?: "",
                        source.readString() ?: "",
                        source.readString() ?: "",
                    )
                } else null
                val idm = if (source.readInt() == 1) {
                    IdmCredentialInfo(source.readString() ?: "", source.readString() ?: "", source.readLong(), source.readLong())
                } else null
                return AuthenticationInfo(username, tokens, idm)
            }

            // The platform uses this to make arrays of this type when unparcelling.
            override fun newArray(size: Int): Array<AuthenticationInfo?> = arrayOfNulls(size)
        }
    }
}
