package livecards

import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.ImageCardView
import androidx.leanback.widget.Presenter
import com.summitbroadband.tv.platform.R
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.util.FrescoImage
import com.symerex.client.connect.tv.settings.recording.TvRecordingButtonHelper

/**
 * The program cards of the live screens: the program's image and title, and its channel and
 * airing under them. Cards of recorded or scheduled programs are marked by [recordingHandler].
 * [style] is the card look (0 the landscape card of the filtered live rows).
 */
class ProgramCardPresenter(@JvmField val style: Int) : Presenter() {

    /** Marks the cards of recorded programs; set by the screen before cards are bound. */
    @JvmField
    var recordingHandler: TvRecordingButtonHelper? = null

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        // The card's layout takes its sizes from the leanback theme, which the TV screen's theme is not.
        val card = ImageCardView(ContextThemeWrapper(parent.context, R.style.Theme_Leanback))
        card.isFocusable = true
        card.isFocusableInTouchMode = true
        card.setMainImageDimensions(CARD_WIDTH, CARD_HEIGHT)
        return ViewHolder(card)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        val card = viewHolder.view as ImageCardView
        val content = item as? ContentData
        card.titleText = content?.title ?: ""
        card.contentText = content?.let { airingText(it) } ?: ""
        val image = card.mainImageView
        if (image != null) {
            FrescoImage.ImageRequestBuilder(image).setContentData(content).setSize(FrescoImage.ImageAspect.LANDSCAPE.ordinal).load()
        }
        recordingHandler?.updateRecordingIndicator(card, content, null)
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        val card = viewHolder.view as ImageCardView
        card.mainImage = null
    }

    /** Gives the focus back to the card of [item] (after an inline module went away). */
    fun restoreFocus(item: Any?, viewHolder: ViewHolder?) {
        val view: View = viewHolder?.view ?: return
        view.requestFocus()
    }

    /** The channel and the airing time, like "CNN  Mon 5/3, 7:00 PM - 8:00 PM". */
    private fun airingText(content: ContentData): String {
        val channel = content.getChannelId()?.let { AppManager.bootstrap.getChannelStore().getChannel(it)?.displayName }
        val time = if (content.startTime > 0 && content.endTime > content.startTime)
            androidx.leanback.transition.c_2.S(content.startTime * 1000, content.endTime * 1000) else ""
        return listOfNotNull(channel, time.takeIf { it.isNotEmpty() }).joinToString("  ")
    }

    companion object {
        private const val CARD_WIDTH = 313
        private const val CARD_HEIGHT = 176
    }
}
