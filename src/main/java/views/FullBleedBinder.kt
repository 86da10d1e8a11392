package views

import android.view.View
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.presenters.FullBleedContentView
import com.symerex.client.connect.core.presenters.PresenterDependencies
import com.symerex.client.connect.core.util.FrescoImage
import com.symerex.client.connect.core.util.ImageHelper
import com.symerex.client.rest.data.ImageData

/**
 * Fills a full bleed tile: title, then subtitle (or series title), then description (a featured
 * tile leaves the description out), and the network's name and logo.
 */
class FullBleedBinder(@JvmField val dependencies: PresenterDependencies?) {

    /** Told when a tile's wallpaper has loaded or failed; none by default. */
    @JvmField
    var imageCallback: ImageHelper.ImageLoadCallback? = null

    fun bind(view: FullBleedContentView, content: ContentData, featured: Boolean) {
        view.primaryText.text = content.title ?: ""
        val secondary = content.subtitle ?: content.seriesTitle
        show(view.secondaryText, secondary)
        show(view.tertiaryText, if (featured) null else content.description)
        val network = content.network
        show(view.networkText, network?.name)
        if (network?.thumbnail_id != null) {
            view.networkLogo.visibility = View.VISIBLE
            val builder = FrescoImage.ImageRequestBuilder(view.networkLogo)
            builder.setImage(ImageData(network.thumbnail_id, network.thumbnail_formats, "logo"))
            builder.aspect = FrescoImage.ImageAspect.LOGO
            builder.load()
        } else {
            view.networkLogo.visibility = View.GONE
        }
    }

    private fun show(textView: android.widget.TextView, text: String?) {
        if (text.isNullOrEmpty()) {
            textView.visibility = View.GONE
        } else {
            textView.visibility = View.VISIBLE
            textView.text = text
        }
    }
}
