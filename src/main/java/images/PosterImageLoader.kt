/*
 * Shows content posters and wallpapers in ImageViews through FrescoImage request builders, all
 * sized by the poster width and height read from integer resources once at construction. Each show
 * method makes the view visible only when it has something to load, and leaves it untouched
 * otherwise. A static check decides whether landscape imagery is skipped, reporting a missing view
 * to Crashlytics.
 */
package images

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.util.FrescoImage
import com.symerex.client.connect.core.util.EdgeFadePostprocessor
import com.symerex.client.connect.core.util.ImageHelper
import com.symerex.client.crashlytics.Crashlytics
import com.symerex.client.util.StringUtils
import com.summitbroadband.tv.platform.R

/**
 * Loads poster and wallpaper images for content.
 */
class PosterImageLoader(context: Context) {

    /**
     * This one postprocessor instance is shared by every content and wallpaper request this loader
     * makes.
     */
    val posterScale: EdgeFadePostprocessor = EdgeFadePostprocessor(375)
    val posterHeight: Int = context.resources.getInteger(R.integer.poster_image_height)
    val posterWidth: Int = context.resources.getInteger(R.integer.poster_image_width)

    /**
     * Unlike the other two show methods this returns nothing and sets no postprocessor; with no
     * poster image the view's visibility is left as it was.
     */
    fun showPoster(imageView: ImageView, data: ContentData?) {
        // Avoid loading blank images.
        val image = ImageHelper.getContentImage(data, "poster")
        if (image != null) {
            imageView.visibility = View.VISIBLE
            with (FrescoImage.ImageRequestBuilder(imageView)) {
                setImageData(image)
                width = posterWidth
                height = posterHeight
                load()
            }
        }
    }

    /**
     * Returns true once a request built from the content data is loaded, or false without touching
     * the view when the id has no text.
     */
    fun showContentImage(imageView: ImageView, contentData: ContentData): Boolean {
        return if (StringUtils.hasText(contentData.id)) {
            imageView.visibility = View.VISIBLE
            with (FrescoImage.ImageRequestBuilder(imageView)) {
                setContentData(contentData)
                width = posterWidth
                height = posterHeight
                postprocessor = posterScale
                load()
            }
            true
        } else {
            false
        }
    }

    /**
     * Wallpapers use the same poster width, height and postprocessor; returns false when the
     * content has no wallpaper image.
     */
    fun showWallpaper(imageView: ImageView, data: ContentData?): Boolean {
        val image = ImageHelper.getContentImage(data, "wallpaper")
        return if (image == null) {
            false
        } else {
            imageView.visibility = View.VISIBLE
            with (FrescoImage.ImageRequestBuilder(imageView)) {
                setImageData(image)
                width = posterWidth
                height = posterHeight
                postprocessor = posterScale
                load()
            }
            true
        }
    }

    companion object {

        /**
         * Mobile always skips without looking at the view; on other devices a null view is
         * reported to Crashlytics and also skips.
         */
        @JvmStatic
        fun shouldSkipLandscape(landscapeImage: ImageView?): Boolean {
            return if (AppManager.isMobile()) {
                true
            } else if (landscapeImage == null) {
                Crashlytics.logException(IllegalStateException(
                    "Landscape Image View fetched from InfoViewHolder is null!")
                )
                true
            } else {
                false
            }
        }
    }
}
