package routes

import com.symerex.client.connect.core.AppManager
import com.summitbroadband.tv.platform.R

/**
 * Deep-link routes of the app's screens: each route is a URI in the app's own scheme, which the
 * manifest maps to the activity that shows that screen.
 */
object ActivityRoutes {

    /** The route of the main (tabbed) screen, e.g. summittv://main. */
    @JvmStatic
    fun mainActivity(): String = route(R.string.shell_path_main)

    private fun route(pathRes: Int): String {
        val context = AppManager.getContext()
        return context.getString(R.string.scheme) + "://" + context.getString(pathRes).trimStart('/')
    }
}
