/*
 * Shows one content item as a vertical card of text lines and buttons, all built in code.
 * createRowViewHolder makes an InfoViewHolder. onBindRowViewHolder asks the hooks contentOf,
 * detailsOf and isPlayable what to show, then wires the buttons to the listener and the recording
 * helper. onUnbindRowViewHolder removes those click listeners again. Subclasses override only the
 * hooks, so the binding rules below are shared by the card types shown.
 */
package inlinecards

import actions.ActionClickListener
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.leanback.widget.Action
import androidx.leanback.widget.RowPresenter
import app.content.ContentDetails
import com.summitbroadband.tv.platform.R
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.recording.RecordingButtonHelper

/**
 * The inline info card of a content item under the guide or a row of cards: title, a line of
 * details, the description and the watch, record and close buttons. The actions chosen go to
 * [actionListener] (1 watch, 3 close); the record button is bound by the recording handler.
 */
abstract class InlineInfoPresenter(
    @JvmField val activity: Any?,
    @JvmField val recordingHandler: Any?,
    @JvmField val actionListener: Any?,
    @JvmField val inline: Boolean
) : RowPresenter() {

    /**
     * The card is a row of its own: no header is drawn above it, and the row is not dimmed or
     * highlighted when selected.
     */
    init {
        headerPresenter = null
        selectEffectEnabled = false
    }

    /**
     * The views are built in code, so no layout resource is needed. The three buttons sit side by
     * side in a nested LinearLayout, whose default orientation is horizontal, under the three text
     * lines.
     */
    class InfoViewHolder(view: LinearLayout) : RowPresenter.ViewHolder(view) {
        @JvmField val titleView = TextView(view.context)
        @JvmField val detailsView = TextView(view.context)
        @JvmField val descriptionView = TextView(view.context)
        @JvmField val watchButton = Button(view.context)
        @JvmField val recordButton = Button(view.context)
        @JvmField val closeButton = Button(view.context)

        init {
            view.orientation = LinearLayout.VERTICAL
            view.addView(titleView)
            view.addView(detailsView)
            view.addView(descriptionView)
            val buttons = LinearLayout(view.context)
            buttons.addView(watchButton)
            buttons.addView(recordButton)
            buttons.addView(closeButton)
            view.addView(buttons)
        }
    }

    /** The content the card shows for a row item. */
    protected open fun contentOf(item: Any?): ContentData? = (item as? ContentDetails)?.getContent()

    /** The line under the title. */
    protected abstract fun detailsOf(item: Any?, content: ContentData): String

    /** Whether the card offers to watch the content now. */
    protected open fun isPlayable(content: ContentData): Boolean = content.isAvailable()

    /**
     * The outer layout fills the parent's width and wraps its height to the text it holds.
     */
    override fun createRowViewHolder(parent: ViewGroup): RowPresenter.ViewHolder {
        val layout = LinearLayout(parent.context)
        layout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return InfoViewHolder(layout)
    }

    override fun onBindRowViewHolder(vh: RowPresenter.ViewHolder, item: Any?) {
        super.onBindRowViewHolder(vh, item)
        val holder = vh as InfoViewHolder
        val content = contentOf(item)
        // With no content, the texts are cleared and all three buttons are hidden, so a recycled
        // holder keeps nothing of the item it showed before.
        if (content == null) {
            holder.titleView.text = ""
            holder.detailsView.text = ""
            holder.descriptionView.text = ""
            holder.watchButton.visibility = View.GONE
            holder.recordButton.visibility = View.GONE
            holder.closeButton.visibility = View.GONE
            return
        }
        // A non-empty series title wins. An episode of a series shows the series name, while a
        // movie with no series title shows its own title. A null title gives an empty string.
        holder.titleView.text = content.getSeriesTitle()?.takeIf { it.isNotEmpty() } ?: content.title ?: ""
        holder.detailsView.text = detailsOf(item, content)
        holder.descriptionView.text = content.description ?: ""
        // Without an ActionClickListener, the watch and close buttons are hidden, since their
        // clicks would reach no one.
        val listener = actionListener as? ActionClickListener
        holder.watchButton.setText(R.string.episode_watch_button)
        holder.watchButton.visibility = if (isPlayable(content) && listener != null) View.VISIBLE else View.GONE
        // Action id 1 means watch; the listener gets the resolved content, not the row item.
        holder.watchButton.setOnClickListener { listener?.onActionClicked(Action(1L), content) }
        val buttonHelper = recordingHandler as? RecordingButtonHelper
        // The recording helper sets up the record button itself; without a helper the button stays
        // hidden.
        if (buttonHelper != null) {
            buttonHelper.bindButton(holder.recordButton, content, 0, null)
        } else {
            holder.recordButton.visibility = View.GONE
        }
        holder.closeButton.setText(R.string.close)
        holder.closeButton.visibility = if (listener != null) View.VISIBLE else View.GONE
        holder.closeButton.setOnClickListener { listener?.onActionClicked(Action(3L), content) }
    }

    /**
     * Removing the click listeners keeps an old lambda from acting on content the holder no longer
     * shows. The record button's listener is removed too, since the helper may have set one.
     */
    override fun onUnbindRowViewHolder(vh: RowPresenter.ViewHolder) {
        val holder = vh as InfoViewHolder
        holder.watchButton.setOnClickListener(null)
        holder.recordButton.setOnClickListener(null)
        holder.closeButton.setOnClickListener(null)
        super.onUnbindRowViewHolder(vh)
    }
}
