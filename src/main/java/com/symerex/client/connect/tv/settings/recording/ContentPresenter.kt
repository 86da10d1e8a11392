/*
 * Builds each row's views in code: a text column that takes the free width, then a play button and
 * a record button. Bind fills the row from the item's ContentData, and unbind clears both click
 * handlers. Play runs through PlaybackHelper with playbackHost and menuNavigator. The record
 * button is handed to a RecordingButtonHelper whose action handler is the shared controller, or a
 * new RecordingController when none was given. Subclasses change what follows a record action
 * through createStateListener and may override play.
 */
package com.symerex.client.connect.tv.settings.recording

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.leanback.widget.RowPresenter
import androidx.recyclerview.widget.RecyclerView
import app.tv.cards.ContentItem
import app.tv.cards.ContentRowItem
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.recording.RecordingActionHandler
import com.symerex.client.connect.core.recording.RecordingButtonHelper
import com.symerex.client.connect.core.recording.RecordingStateListener
import com.symerex.client.connect.core.recording.RecordingUtils
import com.symerex.client.connect.tv.PlaybackHost
import com.symerex.client.connect.tv.menu.MenuNavigator
import com.symerex.client.connect.tv.playback.PlaybackHelper
import requests.PlaybackRequest2

/**
 * One content item per row ([ContentItem] or [ContentRowItem]) on the TV recordings screens: its
 * title and description, a play button while it is recorded (when the screen can play), and its
 * record button, bound through [controller] in the controller's options mode.
 */
open class ContentPresenter(
    @JvmField val menuNavigator: MenuNavigator?,
    @JvmField val playbackHost: PlaybackHost?,
    @JvmField val controller: RecordingController?,
    /** The pool the screen's card views share. */
    @JvmField val viewPool: RecyclerView.RecycledViewPool?
) : RowPresenter() {

    /** The views of one row. */
    class ContentViewHolder(view: LinearLayout, val title: TextView, val description: TextView,
                            val playButton: Button, val recordButton: Button) : RowPresenter.ViewHolder(view)

    /**
     * The helper asks for a handler per context; with a null controller each call builds a fresh
     * RecordingController from this presenter's navigator and host.
     */
    private val buttonHelper = object : RecordingButtonHelper() {
        override fun createActionHandler(context: Context): RecordingActionHandler =
            controller ?: RecordingController(context, menuNavigator, playbackHost)
    }

    init {
        selectEffectEnabled = false
    }

    /** Who is told once a record action of a row ended; none by default. */
    open fun createStateListener(content: ContentData): RecordingStateListener? = null

    override fun createRowViewHolder(parent: ViewGroup): RowPresenter.ViewHolder {
        val context = parent.context
        val row = LinearLayout(context)
        row.orientation = LinearLayout.HORIZONTAL
        row.gravity = Gravity.CENTER_VERTICAL
        row.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val info = LinearLayout(context)
        info.orientation = LinearLayout.VERTICAL
        val title = TextView(context)
        val description = TextView(context)
        info.addView(title)
        info.addView(description)
        // Width 0 with weight 1 gives the text column all the width the two wrap-content buttons
        // leave over.
        row.addView(info, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        val play = Button(context)
        play.setText(com.summitbroadband.tv.platform.R.string.play_button_title)
        row.addView(play)
        val record = Button(context)
        row.addView(record)
        return ContentViewHolder(row, title, description, play, record)
    }

    override fun onBindRowViewHolder(vh: RowPresenter.ViewHolder, item: Any) {
        super.onBindRowViewHolder(vh, item)
        val holder = vh as ContentViewHolder
        // Items that are neither ContentItem nor ContentRowItem, or whose content is null, return
        // here and leave the row's views as they were last bound.
        val content = when (item) {
            is ContentItem -> item.content
            is ContentRowItem -> item.content
            else -> null
        } ?: return
        holder.title.text = content.getTitle()
        // The series title shows only when it differs from the title. For example, title "Pilot"
        // with series "Show" shows "Show", while equal titles or a null series title show nothing.
        holder.description.text = content.getSeriesTitle()?.takeIf { it != content.getTitle() } ?: ""
        val recording = content.recording
        // Play needs a host, a navigator and a recording that is finished or still in progress; a
        // recording in any other state gets no play button.
        val playable = playbackHost != null && menuNavigator != null && recording != null &&
            (RecordingUtils.isRecorded(recording) || RecordingUtils.isInProgress(recording))
        holder.playButton.visibility = if (playable) android.view.View.VISIBLE else android.view.View.GONE
        // The listener is cleared when the row can't play, so a recycled row keeps no handler from
        // an earlier item.
        holder.playButton.setOnClickListener(if (playable) android.view.View.OnClickListener { play(content) } else null)
        // Without a controller the record button binds in mode 0, and a fresh state listener is
        // asked for on every bind.
        buttonHelper.bindRecordingAction(holder.recordButton, content, controller?.optionsMode ?: 0, createStateListener(content))
    }

    override fun onUnbindRowViewHolder(vh: RowPresenter.ViewHolder) {
        val holder = vh as ContentViewHolder
        holder.playButton.setOnClickListener(null)
        holder.recordButton.setOnClickListener(null)
        super.onUnbindRowViewHolder(vh)
    }

    /** Plays [content] on the screen's playback host. */
    protected open fun play(content: ContentData) {
        // Both are checked again because subclasses may call or override play outside the
        // bind-time check.
        val host = playbackHost ?: return
        val navigator = menuNavigator ?: return
        PlaybackHelper(host, navigator).play(PlaybackRequest2(content))
    }
}
