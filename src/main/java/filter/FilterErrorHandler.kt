/*
 * Logs a failed genre switch from the FilterModel stream. The same class also acts as a
 * DependencyFactory that returns a new Dependency on each get. ERROR_HANDLER and SUPPLIER are two
 * separate instances.
 */
package filter

import com.symerex.client.connect.core.log.Logger
import di.DependencyFactory
import io.reactivex.rxjava3.functions.Consumer
import v4.Dependency

internal class FilterErrorHandler : Consumer<Throwable>, DependencyFactory {
    override fun accept(throwable: Throwable) {
        Logger.getInstance().error(FilterModel.TAG, "Failed to switch genre. $throwable")
    }

    override fun get(): Any {
        return Dependency()
    }

    companion object {
        @JvmField
        val ERROR_HANDLER: FilterErrorHandler = FilterErrorHandler()

        @JvmField
        val SUPPLIER: FilterErrorHandler = FilterErrorHandler()
    }
}
