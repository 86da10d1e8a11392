package com.symerex.client.connect.tv.live

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.symerex.client.connect.tv.ChannelItem
import com.summitbroadband.tv.platform.R
import listeners.FilterHintFocusListener
import listeners.OverlayClickListener
import listeners.ReplayHintFocusListener

/**
 * The layer of buttons over the TV live screen: filter, local channels, favourite and replay, each
 * with a hint shown while it has focus. The layer is shown and hidden as a whole
 * ([setOverlayVisible]); its [Listener] hears when it is.
 */
class TransitionOverlayLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    /** Told when the button layer is shown or hidden. */
    interface Listener {
        fun onOverlayVisibilityChanged(visible: Boolean) {}
    }

    /** The TV screen the buttons open their screens in; set by the live screen. */
    lateinit var uiFragmentInterface: ChannelItem

    var listener: Listener? = null

    private val panel = LinearLayout(context)

    val buttonFilter: Button = makeButton(R.string.shell_overlay_filter)
    val buttonLocalChannels: Button = makeButton(R.string.shell_overlay_local_channels)
    val buttonFavorite: Button = makeButton(R.string.shell_overlay_favorite)
    val buttonReplay: Button = makeButton(R.string.shell_overlay_replay)

    val filterButtonHint: TextView = makeHint(R.string.shell_overlay_filter_hint)
    val localChannelsButtonHint: TextView = makeHint(R.string.shell_overlay_local_channels_hint)
    val favoriteButtonHint: TextView = makeHint(R.string.shell_overlay_favorite_hint)
    val replayButtonHint: TextView = makeHint(R.string.shell_overlay_replay_hint)

    init {
        panel.orientation = LinearLayout.HORIZONTAL
        addColumn(buttonFilter, filterButtonHint)
        addColumn(buttonLocalChannels, localChannelsButtonHint)
        addColumn(buttonFavorite, favoriteButtonHint)
        addColumn(buttonReplay, replayButtonHint)
        addView(panel, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        buttonFilter.id = R.id.shell_overlay_filter_button
        buttonFilter.onFocusChangeListener = FilterHintFocusListener(this, 0)
        buttonLocalChannels.onFocusChangeListener = FilterHintFocusListener(this, 1)
        buttonFavorite.onFocusChangeListener = ReplayHintFocusListener(this, 0)
        buttonReplay.onFocusChangeListener = ReplayHintFocusListener(this, 1)
        buttonLocalChannels.setOnClickListener(OverlayClickListener(this, 1))
        panel.visibility = View.GONE
    }

    private fun makeButton(textRes: Int): Button {
        val button = Button(context)
        button.setText(textRes)
        button.isFocusable = true
        return button
    }

    private fun makeHint(textRes: Int): TextView {
        val hint = TextView(context)
        hint.setText(textRes)
        hint.visibility = View.INVISIBLE
        return hint
    }

    private fun addColumn(button: Button, hint: TextView) {
        val column = LinearLayout(context)
        column.orientation = LinearLayout.VERTICAL
        column.addView(button)
        column.addView(hint)
        panel.addView(column)
    }

    fun isOverlayVisible(): Boolean = panel.visibility == View.VISIBLE

    /** Shows or hides the button layer. */
    fun setOverlayVisible(visible: Boolean) {
        if (isOverlayVisible() == visible) {
            return
        }
        panel.visibility = if (visible) View.VISIBLE else View.GONE
        listener?.onOverlayVisibilityChanged(visible)
    }

    /** Shows the button layer with focus on the view [focusViewId] (none: the first button). */
    fun updateOverlay(focusViewId: Int = View.NO_ID) {
        setOverlayVisible(true)
        val target = if (focusViewId != View.NO_ID) panel.findViewById<View>(focusViewId) else null
        (target ?: buttonFilter).requestFocus()
    }
}
