package provider

import android.content.Context
import com.symerex.client.auth.data.AuthenticationInfo
import com.symerex.client.connect.core.AppManager

/**
 * The service provider the app is set up for, as the client config resolver reads it: the app
 * context whose resource defaults apply, and the provider's configured values.
 */
class ProviderInfo(val context: Context) {

    /**
     * Answers the auth layer when it needs the user's credentials, by asking the app (which
     * prompts from the current screen). Registered at startup by RegisterCredentials.
     */
    class CredentialsCallbacks {
        fun requestCredentials(): AuthenticationInfo? = AppManager.instance.getAuthenticationInfo()
    }

    /**
     * Hands a configured value on as it is. The built-in fallback strings of the resolver are kept
     * as they are written in the code; they are not decoded here.
     */
    fun decode(value: String?): String? = value

    companion object {
        /** Set by the startup step that registers the credentials. */
        @JvmStatic
        var credentialsCallbacks: CredentialsCallbacks? = null

        /** The provider info the client config resolver was set up with. */
        @JvmStatic
        fun getInstance(): ProviderInfo = com.symerex.client.connect.core.util.ClientConfigResolver.vidHolder

        /** The name of the selected provider: the carrier of the selected VID, or "" when none is selected. */
        @JvmStatic
        fun getProviderDisplayName(): String =
            com.symerex.client.connect.core.util.VidProvider.getInstance().currentVid()?.carrier ?: ""
    }
}
