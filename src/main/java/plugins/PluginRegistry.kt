package plugins

import rx.plugins.RxJavaPlugins

/**
 * The RxJava 1 plugins (error handler and hooks) in use: [INSTANCE] is RxJava's own registry.
 */
object PluginRegistry {
    @JvmField
    val INSTANCE: RxJavaPlugins = RxJavaPlugins.getInstance()
}
