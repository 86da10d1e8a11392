package app.core

/**
 * The app's dependency graph as [com.symerex.client.connect.core.AppServices] holds it; the only
 * implementation is [AppComponent].
 */
interface AppComponent2
