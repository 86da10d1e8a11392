/*
 * Binds one full-bleed tile. FullBleedBinder fills the texts and logo shared through
 * FullBleedContentView, and this presenter loads the wallpaper through a FrescoImage request whose
 * callback is the binder's. A FullBleedClickListener is then attached to the container. The
 * featured flag and label are set from outside by FullBleedRowPresenter and are read on every
 * bind, so all tiles bound by one instance share them. createViewHolder is public so
 * FullBleedPagerAdapter can build pages without a Leanback adapter.
 */
package app.tv.cards

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.widget.Presenter
import com.facebook.drawee.view.SimpleDraweeView
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.presenters.FullBleedContentView
import com.symerex.client.connect.core.presenters.PresenterDependencies
import com.symerex.client.connect.core.util.FrescoImage
import com.symerex.client.connect.core.util.ImageHelper
import com.summitbroadband.tv.platform.R
import views.FullBleedBinder
import views.FullBleedClickListener

/**
 * Presenting Full bleed tile content on to View holder
 *
 */
class FullBleedItemPresenter(dependencies: PresenterDependencies) : Presenter() {

    val binder = FullBleedBinder(dependencies)

    var label: String? = null
    var featured = false

    override fun onCreateViewHolder(viewGroup: ViewGroup): Presenter.ViewHolder = createViewHolder(viewGroup)

    public override fun onBindViewHolder(vh: Presenter.ViewHolder, item: Any) {
        if (item !is ContentData) {
            Logger2.getInstance().warn("x", "Item is not of ContentData type!")
            return
        }

        val contentData: ContentData = item
        val viewHolder: FullBleedItemViewHolder = vh as FullBleedItemViewHolder

        binder.bind(viewHolder, contentData, featured)

        // The wallpaper is looked up under the "wallpaper" image key. When it is absent, the
        // warning is logged and the wallpaper view keeps whatever it showed from an earlier bind.
        val imageAsset = ImageHelper.getContentImage(contentData, "wallpaper")
        if (imageAsset != null && viewHolder.wallpaper != null) {
            val builder = FrescoImage.ImageRequestBuilder(viewHolder.wallpaper)
            builder.setImage(imageAsset)
            builder.setMode(1)
            builder.aspect = FrescoImage.ImageAspect.WALLPAPER
            builder.callback = binder.imageCallback
            builder.load()
        } else {
            Logger2.getInstance().warn("f", "Full bleed Tile item doesn't have Wallpaper image asset!")
        }

        val itemView: View? = viewHolder.container
        // The click listener is attached only when binder.dependencies is non-null. It captures
        // the label's current value, so a label set after binding does not reach tiles that are
        // already bound.
        if (itemView != null && binder.dependencies != null) {
            itemView.setOnClickListener(
                FullBleedClickListener(contentData, binder, label)
            )
        }
    }

    override fun onUnbindViewHolder(abstractViewHolder: Presenter.ViewHolder) = Unit

    fun createViewHolder(viewGroup: ViewGroup): FullBleedItemViewHolder {
        val view = LayoutInflater.from(AppManager.context)
            .inflate(R.layout.tv_module_full_bleed_item, viewGroup, false)
        return FullBleedItemViewHolder(view)
    }

    /**
     * Implements FullBleedContentView so FullBleedBinder can fill the shared fields. wallpaper
     * sits outside that interface and is loaded by the presenter itself.
     */
    class FullBleedItemViewHolder(view: View) : Presenter.ViewHolder(view), FullBleedContentView {
        override val container: View = view.findViewById(R.id.fb_content_container)
        override val primaryText: TextView = view.findViewById(R.id.fb_content_primary)
        override val secondaryText: TextView = view.findViewById(R.id.fb_content_secondary)
        override val tertiaryText: TextView = view.findViewById(R.id.fb_content_tertiary)
        override val networkLogo: SimpleDraweeView = view.findViewById(R.id.img_network_logo)
        override val networkText: TextView = view.findViewById(R.id.fb_content_network)
        val wallpaper: SimpleDraweeView = view.findViewById(R.id.fb_content_wallpaper)
    }
}
