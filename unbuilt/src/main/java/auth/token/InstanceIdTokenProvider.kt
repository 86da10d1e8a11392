package auth.token

import android.content.SharedPreferences
import androidx.constraintlayout.core.SolverVariable
import app.support.AppHelpers
import com.google.firebase.iid.FirebaseInstanceId
import com.symerex.client.auth.AuthController
import com.symerex.client.connect.core.ondemand.SearchRepository
import com.symerex.client.rest.GuideAPI
import d5.g_2
import d5.h_2
import d5.k_2
import di.DependencyFactory
import javax.inject.Provider
import r7.c_2
import r7.q_2
import r7.r_2

/**
 * The four fields serve two roles. get() treats them as a module plus three providers. then()
 * treats them as an instance ID, an app ID and a sender ID. The casts throw if the wrong kinds
 * were passed.
 */
class InstanceIdTokenProvider constructor(authFactory: Any?, guideApiFactory: Any?, secureGuideApiFactory: Any?, authControllerFactory: Any?) : g_2<Any?, Any?>, DependencyFactory {

    val authFactory: Any?
    val guideApiFactory: Any?
    val secureGuideApiFactory: Any?
    var authControllerFactory: Any?


    constructor() : this(ObjectPool(0), ObjectPool(0), ObjectPool(0), arrayOfNulls<SolverVariable>(32))

    init {
        this.authFactory = authFactory
        this.guideApiFactory = guideApiFactory
        this.secureGuideApiFactory = secureGuideApiFactory
        this.authControllerFactory = authControllerFactory
    }

    override fun get(): Any {
        // The module instance has to be present even though only the providers are read.
        authFactory as AppHelpers
        val guideApi = (guideApiFactory as Provider<*>).get() as GuideAPI
        val secureGuideApi = (secureGuideApiFactory as Provider<*>).get() as GuideAPI
        val authController = (authControllerFactory as Provider<*>).get() as AuthController
        return SearchRepository(guideApi, secureGuideApi, authController)
    }

    override fun then(task: Any?): h_2<Any?> {
        val instanceId = authFactory as FirebaseInstanceId
        val appId = guideApiFactory as String?
        val senderId = secureGuideApiFactory as String?
        val token = task as String?
        val store: r_2 = FirebaseInstanceId.j
        val instanceKey = instanceId.l()
        val versionInfo = instanceId.c.d()
        // Writes are synchronized on the shared store, so concurrent token saves are serialized.
        synchronized(store) {
            val serialized = q_2.a(token, versionInfo, System.currentTimeMillis())
            // Nothing is stored when serialization yields null, but the token is still returned.
            if (serialized != null) {
                val editor: SharedPreferences.Editor = store.a.edit()
                editor.putString(r_2.d(instanceKey, appId, senderId), serialized)
                // commit() writes synchronously, so the entry is saved before then() returns.
                editor.commit()
            }
        }
        return k_2.d(c_2(token))
    }
}
