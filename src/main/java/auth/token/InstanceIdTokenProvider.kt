/*
 * Serves two roles over the same four untyped fields. As a DependencyFactory, get reads three of
 * them as Providers and builds a SearchRepository from two GuideAPI instances and an
 * AuthController. As a SuccessContinuation, then reads them as a FirebaseInstanceId, an app id and
 * a sender id. It writes the incoming token as JSON into the instance id preferences store and
 * returns a finished Task with the id and token. Which constructor values are valid depends on
 * which method the caller uses.
 */
package auth.token

import android.content.SharedPreferences
import android.content.Context
import androidx.constraintlayout.core.SolverVariable
import app.support.AppHelpers
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.symerex.client.auth.AuthController
import com.symerex.client.connect.core.ondemand.SearchRepository
import com.symerex.client.rest.GuideAPI
import di.DependencyFactory
import javax.inject.Provider
import org.json.JSONException
import org.json.JSONObject

class InstanceIdTokenProvider constructor(authFactory: Any?, guideApiFactory: Any?, secureGuideApiFactory: Any?, authControllerFactory: Any?) : SuccessContinuation<Any?, Any?>, DependencyFactory {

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
        // Each get call asks the providers again, so the repository gets whatever instances they
        // hand out at that moment.
        val guideApi = (guideApiFactory as Provider<*>).get() as GuideAPI
        val secureGuideApi = (secureGuideApiFactory as Provider<*>).get() as GuideAPI
        val authController = (authControllerFactory as Provider<*>).get() as AuthController
        return SearchRepository(guideApi, secureGuideApi, authController)
    }

    override fun then(task: Any?): Task<Any?> {
        val instanceId = authFactory as FirebaseInstanceId
        val appId = guideApiFactory as String?
        val senderId = secureGuideApiFactory as String?
        val token = task as String?
        // The token store of the instance id library: its preferences file, reached through the app context.
        val context = FirebaseApp.getInstance().applicationContext
        val store = context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE)
        // The default app stores its tokens under an empty subtype.
        val instanceKey = ""
        @Suppress("DEPRECATION")
        val versionInfo = context.packageManager.getPackageInfo(context.packageName, 0).versionCode.toString()
        // Locking on the preferences object keeps building and writing one entry from interleaving
        // with another thread doing the same under this lock.
        synchronized(store) {
            val serialized = try {
                JSONObject().put("token", token).put("appVersion", versionInfo).put("timestamp", System.currentTimeMillis()).toString()
            } catch (e: JSONException) {
                // A JSON failure only skips the write; the returned Task still succeeds.
                null
            }
            if (serialized != null) {
                val editor: SharedPreferences.Editor = store.edit()
                // The key joins instanceKey, the literal "|T|", appId, "|" and senderId; a null
                // appId or senderId becomes the text "null".
                editor.putString(instanceKey + "|T|" + appId + "|" + senderId, serialized)
                // commit writes synchronously, before the lock is released.
                editor.commit()
            }
        }
        val instanceIdValue = instanceId.id
        return Tasks.forResult<Any?>(object : InstanceIdResult {
            override fun getId(): String = instanceIdValue
            // A null incoming token is reported as an empty string.
            override fun getToken(): String = token ?: ""
        })
    }
}
