package di

import android.content.Context
import com.symerex.client.connect.core.AppManager
import javax.inject.Provider

/**
 * The root of the dependency graph: the application, as the context every dependency gets.
 */
class CoreModule(val application: AppManager) {
    val contextProvider: Provider<Context> = Provider { application }
}
