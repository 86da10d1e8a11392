/*
 * Saves and fetches username/password credentials through the AndroidX Credential Manager, behind
 * the UserCredentialsCloudStore interface. getCredentialManager picks the store: a
 * ClientCredentialManager, or a reflection proxy of fixed no-op values when a preference disables
 * it or Google Play services is not available. retrieve turns the suspending getCredential into an
 * rx Single through rxObservable. store blocks the calling thread until saveCredential finishes.
 * handleNoOpCall sends any call to the proxy's handler, so it gets the same values.
 */
package com.symerex.client.connect.core.login

import android.annotation.SuppressLint
import android.app.Activity
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.log.event.screen.ViewedScreenEvent
import com.symerex.client.util.rxObservable
import com.summitbroadband.tv.platform.R
import androidx.credentials.GetPasswordOption
import androidx.credentials.PasswordCredential
import androidx.credentials.CreatePasswordRequest
import androidx.credentials.exceptions.CreateCredentialCancellationException
import androidx.credentials.exceptions.CreateCredentialException
import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.NoCredentialException
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import java.lang.reflect.Proxy
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import settings.Analytics

class ClientCredentialManager: UserCredentialsCloudStore {

    /**
     * Returns true only when createCredential completes. Cancellation and every other
     * CreateCredentialException are logged and give false; any other exception type reaches the
     * caller.
     */
    private suspend fun saveCredential(username: String, password: String, activity: Activity): Boolean {
        val credentialManager = CredentialManager.create(activity)
        try {
            val createCredentialRequest = CreatePasswordRequest(username,password)
            credentialManager.createCredential(activity, createCredentialRequest)
            // The screen event and the success log run only after the system save call has
            // returned without throwing.
            Logger2.getInstance().logEvent(ViewedScreenEvent("Save Credential Dialog"))
            Logger2.getInstance().info(ClientCredentialManager::class.java.simpleName, "Credentials Saved!")
            return true
        } catch (e: CreateCredentialCancellationException) {
            Logger2.getInstance().info(ClientCredentialManager::class.java.simpleName, "User cancelled the save flow. Error:- {}", e.errorMessage)
        } catch (e: CreateCredentialException) {
            Logger2.getInstance().info(ClientCredentialManager::class.java.simpleName, "Credentials cannot be saved. Error:- {}", e.errorMessage)
        }
        return false
    }

    /**
     * Suspends the caller until the launched coroutine resumes the continuation. Each caught path
     * resumes it once: with credentials on success, or with null on cancellation, on no
     * credential, or on any other GetCredentialException.
     */
    suspend fun getCredential(activity: Activity, scope: CoroutineScope, isSilentLogin: Boolean): UserCredentials? =
        suspendCoroutine { continuation ->
            val credentialManager: CredentialManager = CredentialManager.create(activity)
            // The empty set puts no limit on user ids. isSilentLogin goes to the option's second
            // argument, which allows an automatic pick without user choice.
            val credentialOption = listOf(
                GetPasswordOption(emptySet(), isSilentLogin)
            )

            // The request runs in the given scope; the caller stays suspended until it resumes the continuation.
            scope.launch {
                try {
                    val result = credentialManager.getCredential(
                      activity,
                      GetCredentialRequest(credentialOption)
                    )
                    // A credential of another type casts to null. The result is still a
                    // UserCredentials, with both fields set to "", not a null return.
                    val credential = result.credential as? PasswordCredential
                    Logger2.getInstance().logEvent(ViewedScreenEvent("Fetch Credential Dialog"))
                    Logger2.getInstance().info(ClientCredentialManager::class.java.simpleName, "Fetched Credentials Successfully")
                    val username = credential?.id ?: ""
                    val password = credential?.password ?: ""
                    continuation.resume(UserCredentials(username, password))
                } catch (e: GetCredentialCancellationException) {
                    Logger2.getInstance().info(ClientCredentialManager::class.java.simpleName, "User cancelled the request. Error:- {}", e.errorMessage)
                    continuation.resume(null)
                } catch (e: NoCredentialException) {
                    Logger2.getInstance().info(ClientCredentialManager::class.java.simpleName, "Credentials not found. Error:- {}", e.errorMessage)
                    continuation.resume(null)
                } catch (e: GetCredentialException) {
                    Logger2.getInstance().info(ClientCredentialManager::class.java.simpleName, "Error fetching the credentials. Error:- {}", e.errorMessage)
                    continuation.resume(null)
                }
            }
        }

    /**
     * This store always says no silent login, whatever the platform could do.
     */
    override fun isSilentLogin(): Boolean = false

    override fun retrieve(
        activity: Activity,
        coroutineScope: CoroutineScope,
        autoSelect: Boolean
    ): rx.Single<UserCredentials> {
        // When getCredential yields null (cancelled, none found or failed), the !! throws
        // NullPointerException inside the rxObservable block.
        return rxObservable {
            getCredential(activity,coroutineScope, autoSelect)!!
        }
    }

    override fun store(
        username: String,
        password: String,
        activity: Activity
    ): Boolean {
        // Do not use in Coroutine Scope
        var result = false
        // runBlocking holds the calling thread until the save ends. async runs on the same IO
        // dispatcher, and await hands back its Boolean, so result is set before the return.
        runBlocking(Dispatchers.IO) {
            val deferred = async {
                saveCredential(username, password, activity)
            }
            result = deferred.await()
        }
        return result
    }

}

/**
 * Log tag used only by getCredentialManager.
 */
private const val TAG = "ClientCredentialManager"
fun getCredentialManager(activity: Activity): UserCredentialsCloudStore {
    // Only a value equal to true counts as disabled; any other value falls through to the Play
    // services check.
    val isSmartLockDisabled =  Analytics.getBoolean(R.string.pref_disable_smartlock)
    // Either condition alone selects the no-op proxy. A fresh ClientCredentialManager is built for
    // each call otherwise.
    if (isSmartLockDisabled == true || GoogleApiAvailability.getInstance()
            .isGooglePlayServicesAvailable(activity.applicationContext) != ConnectionResult.SUCCESS) {
        Logger2.getInstance().debug(TAG, "Google play services NOT available")
        return noOpProxy
    }
    Logger2.getInstance().debug(TAG, "Google play services available")
    return ClientCredentialManager()
}


// Fallback store that answers every call with a no-op value.
@SuppressLint("NewApi")
private val noOpProxy = Proxy.newProxyInstance(
    UserCredentialsCloudStore::class.java.classLoader,
    arrayOf(UserCredentialsCloudStore::class.java)
) { _, method, _ ->
    val returnClass = method?.returnType
    // The reply depends only on the method's return type. A primitive Boolean gives false, so
    // store reports not saved. Single gives an error, so retrieve fails. Completable completes at
    // once. Any other type gives null.
    if (returnClass == Boolean::class.javaPrimitiveType) {
        false
    } else if (returnClass == rx.Single::class.java) {
        rx.Single.error<Any>(Exception("No Op. Google Play Services Unavailable"))
    } else if (returnClass == rx.Completable::class.java) {
        rx.Completable.complete()
    } else null
} as UserCredentialsCloudStore

/**
 * Answers a call made on the no-op store: the same values the no-op proxy gives.
 */
fun handleNoOpCall(proxy: Any?, method: java.lang.reflect.Method?, args: Array<Any?>?): Any? =
    Proxy.getInvocationHandler(noOpProxy).invoke(proxy, method, args)
