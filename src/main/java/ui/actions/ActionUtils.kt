package ui.actions

import android.content.Context
import android.net.Uri
import com.summitbroadband.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData

/**
 * Builds the deep links (in the app's own scheme) the screens open one another with, from the
 * path templates of the resources (e.g. "/series_recording_details/%s").
 */
object ActionUtils {

    /** The application context the path templates are read from. */
    @JvmField
    val context: Context = AppManager.getContext()

    /**
     * The deep link of [pathTemplate] with [id] put in its "%s": for "/series_recording_details/%s"
     * and "42", summittv://series_recording_details/42.
     */
    @JvmStatic
    fun format(pathTemplate: String, id: String?): String {
        val path = String.format(pathTemplate, Uri.encode(id ?: "")).trimStart('/')
        return context.getString(R.string.scheme) + "://" + path
    }

    /**
     * The query the deep link of [content] ends with: the channel it is on, if any, so the screen
     * opened shows that channel's recordings first; empty otherwise.
     */
    @JvmStatic
    fun getPathSuffix(content: ContentData?): String {
        val channelId = content?.channelId
        if (channelId.isNullOrEmpty()) {
            return ""
        }
        return "?channelId=" + Uri.encode(channelId)
    }
}
