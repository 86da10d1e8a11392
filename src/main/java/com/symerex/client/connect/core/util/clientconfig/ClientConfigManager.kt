/*
 * Builds the client configuration from bundled, operator and cached JSON layers, then replaces it
 * after a remote load. initialize requests the config from the core services on the io scheduler
 * and passes the first response through a chain of steps. If any step fails, ConfigFallback
 * supplies the result instead. A success from either path goes to ConfigLoadConsumer, which reuses
 * loadConfigMap without the cache and overlays the remote JSON. A failure goes to
 * ConfigErrorConsumer.
 */
package com.symerex.client.connect.core.util.clientconfig

import actions.StepAction
import android.content.Context
import android.os.Build
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.ClearFieldsDismissListener
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.sequencer.tasks.SequenceCallback
import com.symerex.client.util.DeviceUtils
import com.symerex.client.util.NetworkUtil
import configsupport.ClientConfigFiles
import configsupport.ClientConfigValidator
import configsupport.ConfigFallback
import app.core.AppComponent
import hu.akarnokd.rxjava3.interop.RxJavaInterop
import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver
import io.reactivex.rxjava3.internal.operators.single.SingleResumeNext
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.LinkedHashMap
import app.launch.StepFunction
import org.json.JSONObject

class ClientConfigManager: ClientConfig()
{
    /** Whether the active profile uses the reduced (lite) experience. */
    fun isLiteUXMode(): Boolean =
            (AppManager.dependencies as AppComponent).getProfileManager().isLiteUXMode

    /**
     * Emits the manager after each successful remote load. As a PublishSubject it replays nothing,
     * so a subscriber that joins after the emission misses it.
     */
    val configSubject = PublishSubject.create<ClientConfig>()

    /**
     * Loads the remote client config on top of the local values.
     *
     * Local values are layered in the following order, later ones overriding earlier ones:
     *
     * 1) client_config.json.
     * 2) The operator client config if there is one, else flavored_client_config.json.
     * 3) The cached client config, only when loading locally.
     */
    override fun initialize(context: Context, callback: SequenceCallback?)
    {
        Logger2.get().info("ClientConfig", "Client Config Manager initialize started!")

        val core = AppManager.bootstrap.network().getCoreServices()

        Logger2.get().info(ClientConfigFiles.TAG, "Loading remote Client Config")
        // The arguments are device and locale details; for example, language en and country US
        // give en_US. The flag before the last argument is "true" only at API level N_MR1 or
        // above.
        val clientConfig = core.getClientConfig(
                AppManager.deviceModel, NetworkUtil.getConnection(context).type.toString(), DeviceUtils.getDeviceType(context), "android",
                Build.VERSION.RELEASE, Build.MODEL,
                    Build.MODEL, context.resources.configuration.locale.language + "_" + context.resources.configuration.locale.country,
                    context.resources.configuration.locale.language,
                    if (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) true else false)
                        "true" else "false", "launch_sequence")
        val remoteConfig = RxJavaInterop.toV3Observable(clientConfig)
                .subscribeOn(rxschedulers.RxSchedulers.io)
        // Only the first emission is used; if the source completes without one, firstOrError fails
        // and the fallback path runs instead.
        val firstConfig = remoteConfig.firstOrError()
        val parsedConfig = firstConfig.map(ClearFieldsDismissListener(context, 2))
        val checkedConfig = parsedConfig.doOnSuccess(StepAction(2))
        val stepConfig = checkedConfig.map(StepFunction(context, 4))
        // SingleResumeNext subscribes to the single that ConfigFallback returns for the error of
        // any earlier step.
        SingleResumeNext(stepConfig, ConfigFallback(context))
                .subscribe(ConsumerSingleObserver(ConfigLoadConsumer(this, callback, context), ConfigErrorConsumer(callback)))
    }

    override fun loadLocal(context: Context?)
    {
        // Does nothing once values hold any entry, so a local load after the remote load never
        // overwrites the remote values.
        if (values.isEmpty())
        {
            values = loadConfigMap(context, true)
        }
    }

    companion object
    {
        fun loadConfigMap(context: Context?, includeExtra: Boolean): LinkedHashMap<String, Any>
        {
            val result = LinkedHashMap<String, Any>()

            // 1) The common client config.
            var commonClientConfig = ClientConfigFiles.readJson(context, "client_config.json")
            ClientConfigOverrider.overrideKeys(result, commonClientConfig)

            // Validation is skipped in release builds.
            Logger2.get().info(ClientConfigValidator.TAG, "Skipping Validator for Release build.")

            // A null result means there is no operator config. Text that is present but malformed
            // makes JSONObject throw, which ends the whole layering.
            val operatorConfig = (AppManager.dependencies as AppComponent).operatorManager().storage.assets.readText("client_config.json")
            val operatorJson = if (operatorConfig != null)
            {
                Logger2.get().debug("Operator", "Loaded operator client config.")
                JSONObject(operatorConfig)
            }
            else
            {
                null
            }

            // 2) The operator client config replaces the flavored client config when present.
            ClientConfigOverrider.overrideKeys(result, operatorJson ?: ClientConfigFiles.readJson(context, "flavored_client_config.json"))

            // 3) The cached client config is only read when loading locally.
            if (includeExtra)
            {
                val cachedConfig = ClientConfigFiles.loadCached(context)
                // A null cache, or one whose length() is zero, is skipped, and the earlier layers
                // stay as they are.
                if (cachedConfig != null && cachedConfig.length() != 0)
                    ClientConfigOverrider.overrideKeys(result, cachedConfig)
            }
            return result
        }
    }
}
