package ui.actions

import android.net.Uri
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.summitbroadband.tv.platform.R

/**
 * Builds the deep link (in the app's own scheme) that opens the details screen of a content,
 * e.g. summittv://details/program/1234?source=epg&autoplay=false.
 */
object ActionFactory {

    /**
     * @param content the content whose details are opened
     * @param source where the request comes from (a screen name), or null
     * @param autoPlay true to start playing the content once its screen opens
     */
    @JvmStatic
    fun create(content: ContentData, source: String?, autoPlay: Boolean): String {
        val context = AppManager.getContext()
        val type = content.type?.name?.lowercase() ?: "none"
        val id = content.id ?: content.contentId ?: ""
        val builder = Uri.Builder()
            .scheme(context.getString(R.string.scheme))
            .authority(context.getString(R.string.path_content_details).trim('/'))
            .appendPath(type)
            .appendPath(id)
        if (!content.channelId.isNullOrEmpty()) {
            builder.appendQueryParameter("channelId", content.channelId)
        }
        if (source != null) {
            builder.appendQueryParameter("source", source)
        }
        builder.appendQueryParameter("autoplay", autoPlay.toString())
        return builder.build().toString()
    }
}
