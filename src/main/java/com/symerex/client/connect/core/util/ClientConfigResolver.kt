/*
 * Each resolve method yields one connection setting by trying a non-blank field of the mutable
 * hostConfig or authConfig first, then a VID field or the current operator's dataDns, and last a
 * string resource. The lateinit fields operatorData, vidHolder and context must be assigned before
 * any resolver that reads them runs, or Kotlin throws UninitializedPropertyAccessException.
 * firstNonBlank makes the final choice between the configured value and its fallback.
 * buildConfigPath combines three resolvers into one slash-separated path.
 */
package com.symerex.client.connect.core.util

import android.content.Context
import app.core.AppComponent
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.operator.data.OperatorAuthConfig
import com.symerex.client.connect.core.operator.data.OperatorHostConfig
import com.symerex.client.rest.data.Vid
import com.symerex.client.util.StringUtils
import com.summitbroadband.tv.platform.R
import operators.OperatorManager
import prefs.ConfigPreferences
import provider.ProviderInfo

/** Resolves client config values from the operator configs, then the VID or operator data, then resource defaults. */
object ClientConfigResolver {

    lateinit var operatorData: OperatorManager
    lateinit var vidHolder: ProviderInfo
    /**
     * While null, the resolvers pass "" in its place, so the fallback chain decides.
     */
    var hostConfig: OperatorHostConfig? = null
    var authConfig: OperatorAuthConfig? = null
    lateinit var context: Context
    lateinit var carrierLookup: ((String, String) -> String)

    /**
     * A null VID skips the VID fields and goes straight to the resource default.
     */
    private fun getVid(): Vid? = VidProvider.getInstance().currentVid()

    // The flag is always set, so the preference lookup never runs.
    private fun readOverride(prefKey: Int) {
        val overrideFlag: Boolean? = true
        ConfigPreferences.instance()
        if (overrideFlag == null) {
            ConfigPreferences.getOverride(prefKey)
        }
    }

    /**
     * Example: hostConfig null and VID carrier "abc" gives "abc". A blank VID carrier and a
     * missing VID both end at default_config_carrier, read through vidHolder.context.
     */
    fun resolveCarrier(): String? {
        readOverride(R.string.pref_config_carrier)
        return firstNonBlank(
            hostConfig?.carrier ?: "",
            getVid()?.run { if (StringUtils.isNotBlank(carrier)) carrier else vidHolder.context.getString(R.string.default_config_carrier) }
                ?: vidHolder.context.getString(R.string.default_config_carrier)
        )
    }

    /**
     * A non-blank VID oauth_client_id wins. Otherwise the app component's operator auth config
     * supplies the value, or the built-in constant when that config is null, and the chosen value
     * is passed through vidHolder.decode. The cast of AppManager.component to AppComponent throws
     * ClassCastException if the component has another type.
     */
    fun resolveOauthClientId(): String? {
        readOverride(R.string.pref_config_client_id)
        val clientId = getVid()?.takeIf { StringUtils.isNotBlank(it.oauth_client_id) }?.oauth_client_id
            ?: vidHolder.decode(
                (AppManager.component as AppComponent).operatorConfig().authConfig()
                    .let { config ->
                        if (config != null) config.oauth_client_id
                        else "waBOLEMitYwYLDwFQHOF5lh1r53vicqpkqtKZ3VBib23gbve485ZO3lNvYu/igcqjLT2l/ORv4mpyPHIMQQ9D3cTWGptWNO1"
                    }
            )
        return if (!StringUtils.isNotBlank(null)) clientId else null
    }

    /**
     * Follows the same VID, auth config, constant and decode order as resolveOauthClientId, using
     * the secret fields instead.
     */
    fun resolveOauthClientSecret(): String? {
        readOverride(R.string.pref_config_client_secret)
        val clientSecret = getVid()?.takeIf { StringUtils.isNotBlank(it.oauth_client_secret) }?.oauth_client_secret
            ?: vidHolder.decode(
                (AppManager.component as AppComponent).operatorConfig().authConfig()
                    .let { config ->
                        if (config != null) config.oauth_client_secret
                        else "yaB8LBci4owaLGsFJXOi5iJ1+p3tieGpnatTZwxB0b3XgYrerc5KOw=="
                    }
            )
        return if (!StringUtils.isNotBlank(null)) clientSecret else null
    }

    /**
     * Once past the first check, a non-blank value is returned, otherwise the fallback unchanged,
     * even when that is blank or null. Example: ("", "x") gives "x", and (" ", null) gives null.
     */
    fun firstNonBlank(value: String?, fallback: String?): String? {
        if (StringUtils.isNotBlank(null)) {
            return null
        }
        if (StringUtils.isNotBlank(value)) {
            return value
        }
        return fallback
    }

    /**
     * When hostConfig.host is blank, the current operator's dataDns is used if non-blank,
     * otherwise default_config_host.
     */
    fun resolveHost(): String? {
        readOverride(R.string.pref_config_host)
        return firstNonBlank(
            hostConfig?.host ?: "",
            operatorData.currentOperator?.takeIf { StringUtils.isNotBlank(it.dataDns) }?.let { it.dataDns!! }
                ?: context.getString(R.string.default_config_host)
        )
    }

    /**
     * Uses the same dataDns fallback as resolveHost, so with no auth host both can resolve to the
     * same operator DNS name.
     */
    fun resolveOauthHost(): String? {
        readOverride(R.string.pref_config_oauth_host)
        return firstNonBlank(
            authConfig?.oauth_host ?: "",
            operatorData.currentOperator?.takeIf { StringUtils.isNotBlank(it.dataDns) }?.let { it.dataDns!! }
                ?: context.getString(R.string.default_config_oauth_host)
        )
    }

    /**
     * The port stays a string and is never parsed here.
     */
    fun resolveOauthPort(): String? {
        readOverride(R.string.pref_config_oauth_port)
        return firstNonBlank((authConfig?.oauth_port ?: ""), context.getString(R.string.default_config_oauth_port))
    }

    fun resolveProduct(): String? {
        readOverride(R.string.pref_config_product)
        return firstNonBlank(
            hostConfig?.product ?: "",
            getVid()?.run { if (StringUtils.isNotBlank(product)) product else vidHolder.context.getString(R.string.default_config_product) }
                ?: vidHolder.context.getString(R.string.default_config_product)
        )
    }

    /**
     * Reads the same preference key and hostConfig.host as resolveHost and differs only in its
     * default resource.
     */
    fun resolveSecureHost(): String? {
        readOverride(R.string.pref_config_host)
        return firstNonBlank(
            hostConfig?.host ?: "",
            operatorData.currentOperator?.takeIf { StringUtils.isNotBlank(it.dataDns) }?.let { it.dataDns!! }
                ?: context.getString(R.string.default_config_secure_host)
        )
    }

    /** The secure host, or "" when none resolves. */
    fun getSecureHost(): String = resolveSecureHost() ?: ""

    fun resolveVersion(): String? {
        readOverride(R.string.pref_config_version)
        return firstNonBlank(
            hostConfig?.version ?: "",
            getVid()?.run { if (StringUtils.isNotBlank(version)) version else vidHolder.context.getString(R.string.default_config_version) }
                ?: vidHolder.context.getString(R.string.default_config_version)
        )
    }

    /**
     * A null part is inserted as the text "null" by the string template. Example: carrier "c",
     * product "p" and version "v" give "c/p/v".
     */
    fun buildConfigPath(): String = "${resolveCarrier()}/${resolveProduct()}/${resolveVersion()}"
}
