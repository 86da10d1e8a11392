package navigation

import android.app.Activity
import android.content.Intent
import app.support.AppHelpers
import com.symerex.client.connect.core.util.AppConfig
import routes.ActivityRoutes

/** Opens the app's screens by name, from any activity. */
object Navigator {

    /**
     * Opens the main screen over a cleared task, at [screen]: the home screen (the configured
     * one, or "featured") is the main screen's first tab; any other screen opens the main screen
     * as it was.
     */
    @JvmStatic
    fun openScreen(activity: Activity?, screen: String) {
        val intent = Intent()
        if (screen == AppConfig.getHomeScreen() || screen == "featured") {
            intent.putExtra("goto_featured", true)
        }
        val flags = intArrayOf(Intent.FLAG_ACTIVITY_CLEAR_TOP, Intent.FLAG_ACTIVITY_NEW_TASK)
        AppHelpers.startActivityWithOptions(activity, ActivityRoutes.mainActivity(), flags, -1, intent)
    }
}
