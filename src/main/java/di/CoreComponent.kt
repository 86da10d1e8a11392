package di

import android.content.Context

/**
 * The core of the dependency graph, available from the first startup step on.
 */
interface CoreComponent {
    val coreModule: CoreModule

    fun context(): Context = coreModule.contextProvider.get()
}
