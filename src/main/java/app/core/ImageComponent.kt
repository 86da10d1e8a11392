package app.core

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.symerex.client.connect.core.log.LogManager
import java.io.IOException

/**
 * The images the app brings with it (logos and banners of a branded build), read from the
 * "branding" folder of the app's assets.
 */
class ImageComponent(private val context: Context) {

    @JvmField
    val imageLoader = ImageLoader()

    /** The branding assets themselves (this component), for callers that reach them by this name. */
    val assets: ImageComponent
        get() = this

    inner class ImageLoader {

        /** The image [name] of the branding assets, or null when the build has none by that name. */
        fun getDrawable(name: String): Drawable? = try {
            context.assets.open("$FOLDER/$name").use { stream ->
                BitmapDrawable(context.resources, BitmapFactory.decodeStream(stream))
            }
        } catch (e: IOException) {
            LogManager.getLogger().error("ImageComponent", "no branding image $name: $e")
            null
        }

        /** The double-density variant of [name] ("logo@2x.png" for "logo.png"), else [name] itself. */
        fun get2xDrawable(name: String): Drawable? {
            val dot = name.lastIndexOf('.')
            val name2x = if (dot > 0) name.substring(0, dot) + "@2x" + name.substring(dot) else "$name@2x"
            return getDrawable(name2x) ?: getDrawable(name)
        }

        /** Shows the image [name] in [view]; the view keeps what it shows when there is none. */
        fun load(view: ImageView, name: String) {
            get2xDrawable(name)?.let { view.setImageDrawable(it) }
        }
    }

    companion object {
        const val FOLDER = "branding"

        /** Whether the build brings branding images. */
        @JvmStatic
        fun hasBranding(context: Context): Boolean = try {
            context.assets.list(FOLDER)?.isNotEmpty() == true
        } catch (e: IOException) {
            false
        }
    }
}
