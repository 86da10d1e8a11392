package com.symerex.client.auth

import android.util.Log
import auth.TokenStatusListener
import com.symerex.client.auth.data.AuthTokenResponse
import com.symerex.client.auth.data.AuthenticationInfo
import com.symerex.client.auth.data.IdmCredentialInfo
import com.symerex.platform.identity.dto.ErrorWrapper
import com.symerex.platform.identity.dto.Token
import com.symerex.platform.identity.dto.TokensRequest
import com.symerex.platform.identity.rest.AuthManagerServiceApi
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.Interceptor
import org.json.JSONObject
import retrofit2.HttpException
import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.locks.ReentrantLock

/**
 * Signs the user in at the token service (through the identity provider when it is an external
 * one), keeps the tokens stored and fresh, switches them to another profile, checks that they still
 * fit the network the device is on, and signs the user out.
 */
class AuthController(val config: AuthControllerConfig) {

    val dependencies = AuthDependencies(TokenStore(config.context)) { config }

    private val tokenStatusListeners = CopyOnWriteArrayList<TokenStatusListener>()
    private val refreshLock = ReentrantLock()
    private val tokenRefresher = TokenRefresher(this)

    @Volatile
    private var authInfo: AuthenticationInfo? = dependencies.tokenStore.load()

    init {
        // Tokens kept from an earlier run are refreshed on time from the start.
        if (authInfo != null) {
            tokenRefresher.scheduleRefresh()
        }
    }

    /** Adds the current access token to every request that carries no Authorization header. */
    val lazyInterceptor: Lazy<Interceptor> = lazy {
        Interceptor { chain ->
            val request = chain.request()
            val token = getAccessToken()
            if (request.header("Authorization") == null && !token.isNullOrEmpty()) {
                chain.proceed(request.newBuilder().header("Authorization", getAuthHeader()).build())
            } else {
                chain.proceed(request)
            }
        }
    }

    val isAuthenticated: Boolean
        get() = !authInfo?.authTokenResponse?.accessToken.isNullOrEmpty()

    fun currentAuthenticationInfo(): AuthenticationInfo? = authInfo

    fun getAccessToken(): String? = authInfo?.authTokenResponse?.accessToken

    fun getAuthHeader(): String {
        val tokens = authInfo?.authTokenResponse
        return "${tokens?.tokenType ?: "Bearer"} ${tokens?.accessToken ?: ""}"
    }

    fun getAccountId(): String? = authInfo?.authTokenResponse?.accountId

    /** The signed-in user's regions, sorted and comma separated, as the content requests send them. */
    fun getRegion(): String =
        (com.symerex.client.connect.core.AppManager.dependencies as app.core.AppComponent).regionManager().sortedUserRegion

    /** The customer (account) id of the signed-in user; the same as [getAccountId]. */
    fun getCustomerId(): String? = getAccountId()

    /** True when an access token is stored and has not expired yet. */
    fun hasValidAccessToken(): Boolean {
        val tokens = authInfo?.authTokenResponse ?: return false
        if (tokens.accessToken.isEmpty()) return false
        val expiry = dependencies.tokenStore.mobiTokenTimestamp() + tokens.expiresIn
        return expiry > System.currentTimeMillis() / 1000L
    }

    fun addTokenStatusListener(listener: TokenStatusListener) {
        tokenStatusListeners.addIfAbsent(listener)
    }

    fun removeTokenStatusListener(listener: TokenStatusListener) {
        tokenStatusListeners.remove(listener)
    }

    private fun api(): AuthManagerServiceApi =
        config.restConnectorProvider().getNewService(AuthManagerServiceApi::class.java)

    /**
     * Runs a token service call and turns its failure into an [AuthenticationException] with the
     * service's error code and message.
     */
    @Throws(AuthenticationException::class)
    private fun <T> call(what: String, request: () -> rx.Observable<T>): T {
        try {
            return request().toBlocking().single()
        } catch (e: HttpException) {
            val error = readError(e)
            log.e(TAG, "$what failed: ${e.code()} ${error.code} ${error.message}")
            throw AuthenticationException(error, e.code(), e)
        } catch (e: RuntimeException) {
            val cause = e.cause
            if (cause is HttpException) {
                val error = readError(cause)
                log.e(TAG, "$what failed: ${cause.code()} ${error.code} ${error.message}")
                throw AuthenticationException(error, cause.code(), cause)
            }
            log.e(TAG, "$what failed: $e")
            throw AuthenticationException(e.message ?: what, null, null, -1, e)
        } catch (e: IOException) {
            log.e(TAG, "$what failed: $e")
            throw AuthenticationException(e.message ?: what, null, null, -1, e)
        }
    }

    private fun readError(e: HttpException): ErrorWrapper {
        val body = try {
            e.response()?.errorBody()?.string()
        } catch (io: IOException) {
            null
        }
        return try {
            val json = JSONObject(body ?: "")
            ErrorWrapper(json.optString("code", e.code().toString()), json.optString("message", e.message()))
        } catch (je: org.json.JSONException) {
            ErrorWrapper(e.code().toString(), e.message())
        }
    }

    /**
     * Signs in with a username and password. The identity provider is asked first; when it is an
     * external one, its credential is exchanged for the app's tokens, otherwise the password goes
     * to the token service directly. The new tokens are stored and kept fresh.
     */
    @Throws(AuthenticationException::class)
    fun login(username: String, password: String): AuthenticationInfo {
        log.i(TAG, "login for $username")
        val idmInfo = config.idmPluginProvider().signIn(username, password)
        val request = TokensRequest()
        if (idmInfo != null) {
            request.grantType = "idm_token"
            request.accessToken = idmInfo.accessToken
        } else {
            request.grantType = "password"
            request.username = username
            request.password = password
        }
        val profileId = config.profileSource.getCurrentProfileId()
        if (profileId.isNotEmpty()) {
            request.profileId = profileId
        }
        val token = call("login") { api().getTokens(request) }
        val info = AuthenticationInfo(username, AuthTokenResponse.from(token), idmInfo)
        setAuthenticationInfo(info)
        return info
    }

    /**
     * Signs in without credentials, by the home network the device is on: the token service
     * accepts the request when it comes from an address registered to an account.
     */
    @Throws(AuthenticationException::class)
    fun loginWithIp(): AuthenticationInfo {
        log.i(TAG, "login by IP address")
        val request = TokensRequest()
        request.grantType = "ip_address"
        val token = call("ip login") { api().getTokens(request) }
        val info = AuthenticationInfo("", AuthTokenResponse.from(token), null)
        setAuthenticationInfo(info)
        return info
    }

    /**
     * Stores the given sign-in, tells the listeners and schedules the next refresh.
     */
    fun setAuthenticationInfo(info: AuthenticationInfo) {
        authInfo = info
        dependencies.tokenStore.save(info)
        val result = RefreshResult(info, null)
        for (listener in tokenStatusListeners) {
            listener.onTokenRefreshed(result)
        }
        tokenRefresher.scheduleRefresh()
    }

    /**
     * Gets new tokens with the refresh token. Unless [force] is set, tokens that are still valid are
     * kept. A failure is told to the listeners when [notifyOnFailure] is set or when the error is
     * one that needs a new sign-in, in which case the tokens are cleared too.
     */
    fun refreshTokens(force: Boolean, notifyOnFailure: Boolean): RefreshResult {
        refreshLock.lock()
        try {
            val current = authInfo ?: return RefreshResult(null, IllegalStateException("not signed in"))
            if (!force && hasValidAccessToken()) {
                return RefreshResult(current, null)
            }
            return try {
                var idmInfo: IdmCredentialInfo? = current.idmCredentialInfo
                val nowSecs = System.currentTimeMillis() / 1000L
                if (idmInfo != null && config.isExternalIdm && idmInfo.timestamp + idmInfo.expiresIn - 60L <= nowSecs) {
                    idmInfo = config.idmPluginProvider().refresh(idmInfo)
                }
                val request = TokensRequest()
                request.grantType = "refresh_token"
                request.refreshToken = current.authTokenResponse?.refreshToken
                val profileId = config.profileSource.getCurrentProfileId()
                if (profileId.isNotEmpty()) {
                    request.profileId = profileId
                }
                val token: Token = call("refresh") { api().getTokens(request) }
                val info = current.copy(authTokenResponse = AuthTokenResponse.from(token), idmCredentialInfo = idmInfo)
                log.i(TAG, "tokens refreshed")
                setAuthenticationInfo(info)
                RefreshResult(info, null)
            } catch (e: AuthenticationException) {
                val unrecoverable = config.unrecoverableErrorCheck(e.errorWrapper)
                val result = RefreshResult(null, e, unrecoverable)
                if (notifyOnFailure || unrecoverable) {
                    for (listener in tokenStatusListeners) {
                        listener.onTokenRefreshFailed(result)
                    }
                }
                if (unrecoverable) {
                    clearTokens()
                } else {
                    // Try again at the next scheduled time.
                    tokenRefresher.scheduleRefresh()
                }
                result
            }
        } finally {
            refreshLock.unlock()
        }
    }

    /**
     * Exchanges the tokens for tokens of another profile of the same account.
     */
    fun switchProfile(activeProfileId: String, profileId: String): SwitchProfileResult {
        val current = authInfo ?: return SwitchProfileResult(null, IllegalStateException("not signed in"))
        log.i(TAG, "switch profile $activeProfileId -> $profileId")
        return try {
            val request = TokensRequest()
            request.grantType = "profile_switch"
            request.refreshToken = current.authTokenResponse?.refreshToken
            request.profileId = profileId
            val token = call("switch profile") { api().switchProfile(profileId, getAuthHeader(), request) }
            val info = current.copy(authTokenResponse = AuthTokenResponse.from(token))
            setAuthenticationInfo(info)
            SwitchProfileResult(info, null)
        } catch (e: AuthenticationException) {
            SwitchProfileResult(null, e)
        }
    }

    /**
     * Asks the service which external IP it sees the device at. When that differs from the IP the
     * current profile was loaded for, the tokens are refreshed so that they fit the new network.
     */
    @Throws(InterruptedException::class)
    fun verifyIpAddress() {
        if (!isAuthenticated) {
            return
        }
        refreshLock.lockInterruptibly()
        try {
            val seen = try {
                call("ip check") { api().getClientIp(getAuthHeader()) }.ipAddress
            } catch (e: AuthenticationException) {
                null
            }
            val known = config.profileSource.getCurrentExternalIp()
            log.i(TAG, "verifyIpAddress: service sees $seen, profile has $known")
            if (!seen.isNullOrEmpty() && seen != known) {
                refreshTokens(true, true)
            }
        } finally {
            refreshLock.unlock()
        }
    }

    /**
     * Forgets the tokens and tells the listeners.
     */
    fun clearTokens() {
        tokenRefresher.cancelRefresh()
        authInfo = null
        dependencies.tokenStore.clear()
        for (listener in tokenStatusListeners) {
            listener.onTokenCleared()
        }
    }

    /**
     * Revokes the tokens at the service and ends the identity provider's session in the
     * background, clears the tokens, then calls [callback] on the main thread. A failed revoke
     * still signs the user out on the device.
     */
    fun logUserOut(callback: () -> Unit) {
        val current = authInfo
        val header = getAuthHeader()
        Completable.fromAction {
            if (current?.authTokenResponse != null) {
                try {
                    api().revokeTokens(header).toBlocking().lastOrDefault(null)
                } catch (e: RuntimeException) {
                    log.e(TAG, "revoke failed: $e")
                }
            }
            config.idmPluginProvider().signOut(current?.idmCredentialInfo)
            clearTokens()
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ callback() }, { error ->
                log.e(TAG, "logout failed: $error")
                callback()
            })
    }

    companion object {
        private const val TAG = "Auth"

        /** Where the auth library's log lines go; the app replaces it with its own logger. */
        @JvmStatic
        var logSupplier: AuthLogSupplier = object : AuthLogSupplier {
            override fun getLog(): AuthLogSupplier.LogSink = object : AuthLogSupplier.LogSink {
                override fun d(tag: String, msg: String) { Log.d(tag, msg) }
                override fun e(tag: String, msg: String) { Log.e(tag, msg) }
                override fun i(tag: String, msg: String) { Log.i(tag, msg) }
                override fun v(tag: String, msg: String) { Log.v(tag, msg) }
            }
        }

        @JvmStatic
        val log: AuthLogSupplier.LogSink
            get() = logSupplier.getLog()
    }
}
