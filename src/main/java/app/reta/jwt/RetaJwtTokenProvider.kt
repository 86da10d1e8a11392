package app.reta.jwt

import android.content.Context
import android.util.Base64
import app.logging.TaskExecutor
import com.torvatro.kmm.reta.api.Token
import com.torvatro.kmm.reta.api.TokenProvider
import clock.MonotonicClock
import org.json.JSONObject
import java.io.File
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.PKCS8EncodedKeySpec

/**
 * Makes the tokens the Reta Pub/Sub connection is authorised with: self-signed JWTs of a Google
 * service account (RS256, audience the Pub/Sub API), valid for an hour.
 *
 * The service account is read from reta_credentials.json, first in the app's files directory,
 * then in its assets: project_id, client_email, private_key (PKCS#8 PEM) and, optionally,
 * private_key_id and audience.
 */
class RetaJwtTokenProvider(context: Context, private val logger: TaskExecutor) : TokenProvider {
    private val appContext: Context = context.applicationContext ?: context
    private val clock = MonotonicClock()

    /** The service account's fields, or null until loaded (or when there is none). */
    @Volatile
    var configuration: Map<String, String>? = null
        private set

    init {
        loadConfiguration()
    }

    /** Reads the service account again; leaves the configuration null when none is found. */
    fun loadConfiguration() {
        val text = try {
            val file = File(appContext.filesDir, CONFIG_FILE)
            if (file.isFile) {
                file.readText()
            } else {
                appContext.assets.open(CONFIG_FILE).use { it.readBytes().toString(Charsets.UTF_8) }
            }
        } catch (e: Exception) {
            logger.warn(TAG, "no $CONFIG_FILE: $e")
            null
        } ?: return
        try {
            val json = JSONObject(text)
            val map = HashMap<String, String>()
            for (key in json.keys()) {
                map[key] = json.optString(key)
            }
            configuration = map
        } catch (e: Exception) {
            logger.error(TAG, "could not read $CONFIG_FILE", e)
        }
    }

    override fun fetchToken(): Token {
        val config = configuration ?: throw IllegalStateException("no Reta service account")
        val email = config["client_email"] ?: throw IllegalStateException("no client_email")
        val key = config["private_key"] ?: throw IllegalStateException("no private_key")
        val audience = config["audience"] ?: DEFAULT_AUDIENCE
        val now = System.currentTimeMillis() / 1000L
        val header = JSONObject().put("alg", "RS256").put("typ", "JWT")
        config["private_key_id"]?.let { header.put("kid", it) }
        val claims = JSONObject()
            .put("iss", email)
            .put("sub", email)
            .put("aud", audience)
            .put("iat", now)
            .put("exp", now + LIFETIME_SECONDS)
        val unsigned = encode(header.toString().toByteArray()) + "." + encode(claims.toString().toByteArray())
        val signature = Signature.getInstance("SHA256withRSA")
        signature.initSign(KeyFactory.getInstance("RSA").generatePrivate(PKCS8EncodedKeySpec(pemBytes(key))))
        signature.update(unsigned.toByteArray())
        val jwt = unsigned + "." + encode(signature.sign())
        logger.debug(TAG, "made a new token")
        return Token(jwt, LIFETIME_SECONDS.toInt(), clock.markNow())
    }

    private fun pemBytes(pem: String): ByteArray {
        val body = pem
            .replace("-----BEGIN PRIVATE KEY-----", "")
            .replace("-----END PRIVATE KEY-----", "")
            .replace("\\n", "")
            .replace(Regex("\\s"), "")
        return Base64.decode(body, Base64.DEFAULT)
    }

    private fun encode(bytes: ByteArray): String =
        Base64.encodeToString(bytes, Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)

    companion object {
        private const val TAG = "RetaJwtTokenProvider"
        const val CONFIG_FILE = "reta_credentials.json"
        const val DEFAULT_AUDIENCE = "https://pubsub.googleapis.com/"
        private const val LIFETIME_SECONDS = 3600L
    }
}
