package app.tv.cards

import android.view.ContextThemeWrapper
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import cards.CardOptions
import com.summitbroadband.tv.platform.R
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.tv.presenters.DraweeCardView

/**
 * The content cards of a TV row, made as [options] says: each card shows the content's image
 * (its title in place of a missing image) and, when the options ask for it, the title and the
 * series line under it. A card whose content is recorded or being recorded is marked activated.
 */
open class CardConstants(@JvmField val options: CardOptions) : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val context = if (options.styleRes != 0) ContextThemeWrapper(parent.context, options.styleRes) else parent.context
        val card = DraweeCardView(context)
        card.isFocusable = true
        card.isFocusableInTouchMode = true
        card.cardType = options.kind
        (options as? SeriesOptionsView)?.let { sizeCard(card, it) }
        // Other rows (the recordings rows) have landscape cards.
        if (options !is SeriesOptionsView) {
            card.setCardSize(card.resources.getDimensionPixelSize(R.dimen.tv_landscape_width), card.resources.getDimensionPixelSize(R.dimen.tv_recently_watched_card_height))
        }
        return ViewHolder(card)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        val content = item as? ContentData ?: return
        bind(content, viewHolder.view as DraweeCardView)
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        val card = viewHolder.view as DraweeCardView
        card.mainImageView.setImageURI(null as String?)
        card.isActivated = false
    }

    /** Shows [content] on [card]. */
    open fun bind(content: ContentData, card: DraweeCardView) {
        val title = content.getTitle()
        card.setImagePlaceHolderInfo(title)
        if (options.showInfo) {
            card.setTitleText(title)
            card.setContentText(content.getSeriesTitle()?.takeIf { it != title })
        } else {
            card.setTitleText(null)
            card.setContentText(null)
        }
        card.mainImageView.setImageURI(content.getImageUrl())
        val recording = content.recording
        card.isActivated = recording != null && (RecordingUtils.isRecorded(recording) || RecordingUtils.isInProgress(recording))
        // A browse grid's recording handler has the last word on the card's recording badge.
        (options as? SeriesOptionsView)?.recordingHandler?.updateRecordingIndicator(card, content, null)
        card.resetFocusState()
    }

    /**
     * Sizes the cards of a browse grid: narrow (poster width, for the poster and logo layouts) or
     * landscape cards, all of one height.
     */
    private fun sizeCard(card: DraweeCardView, gridOptions: SeriesOptionsView) {
        val res = card.resources
        val width = res.getDimensionPixelSize(
            if (gridOptions.narrowCard) R.dimen.tv_poster_width else R.dimen.tv_landscape_width
        )
        card.setCardSize(width, res.getDimensionPixelSize(R.dimen.tv_recently_watched_card_height))
    }

    /** Marks [card] as showing content that is being recorded now. */
    open fun markRecording(content: ContentData, card: DraweeCardView) {
        card.isActivated = true
    }
}
