package deviceinfo

import android.content.Context
import android.util.DisplayMetrics
import android.view.WindowManager

/**
 * Reads the size of the device's display in pixels.
 */
object DeviceResolutionHelper {
    /** "widthxheight" of the default display, for example "1920x1080". */
    fun getResolution(context: Context): String {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        return "${metrics.widthPixels}x${metrics.heightPixels}"
    }
}
