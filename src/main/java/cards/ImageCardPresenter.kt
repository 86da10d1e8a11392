package cards

import android.view.ViewGroup
import androidx.appcompat.view.ContextThemeWrapper
import androidx.leanback.widget.Presenter
import app.tv.cards.CardConfigBuilder
import com.facebook.drawee.view.SimpleDraweeView
import com.symerex.client.connect.core.datasources.ContentData

/**
 * Cards that show only the image of a [ContentData] (a profile picture, a channel logo), styled
 * by the [config]. Cards are focusable, so a grid can move between them with the D-pad.
 */
class ImageCardPresenter(private val config: CardConfigBuilder) : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val context = if (config.cardStyle != 0) ContextThemeWrapper(parent.context, config.cardStyle) else parent.context
        val card = SimpleDraweeView(context)
        val size = if (config.cardSize > 0) config.cardSize else ViewGroup.LayoutParams.WRAP_CONTENT
        card.layoutParams = ViewGroup.LayoutParams(size, size)
        card.isFocusable = true
        card.isFocusableInTouchMode = true
        return ViewHolder(card)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        val card = viewHolder.view as SimpleDraweeView
        val content = item as? ContentData
        card.setImageURI(content?.getImageUrl())
        card.contentDescription = content?.title
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        (viewHolder.view as SimpleDraweeView).setImageURI(null as String?)
    }
}
