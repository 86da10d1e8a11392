package com.symerex.client.connect.core.login

import android.app.Activity
import kotlinx.coroutines.CoroutineScope

/**
 * A store of the user's saved sign-in credentials outside the app (the platform's credential
 * manager).
 */
interface UserCredentialsCloudStore {
    /** True when the store signs the user in without asking. */
    fun isSilentLogin(): Boolean

    /** Fetches saved credentials; [autoSelect] lets a single saved credential be used without asking. */
    fun retrieve(activity: Activity, coroutineScope: CoroutineScope, autoSelect: Boolean): rx.Single<UserCredentials>

    /** Saves credentials; true when they were saved. */
    fun store(username: String, password: String, activity: Activity): Boolean
}
