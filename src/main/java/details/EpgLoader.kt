/*
 * A leanback presenter that draws each season tab as a centered, wrap-content AnimatedTextView
 * labelled with the season's name. Binding sets the tab's click handler, and unbinding clears it
 * again, so a recycled view forwards only the season it currently shows.
 */
package details

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.leanback.widget.Presenter
import app.tiles2.SeasonModelData
import com.symerex.client.connect.core.ui.AnimatedTextView
import localization.Dictionary

/**
 * Shows the season tabs of a series page (one card per [SeasonModelData]) and tells [listener]
 * which season was chosen.
 */
class EpgLoader(private val dictionary: Dictionary) : Presenter() {

    /** Told when a season tab is clicked. */
    interface Listener {
        fun onSeasonSelected(season: SeasonModelData) {}
    }

    /**
     * Read when the tab is clicked, not when it is bound, so setting it after binding still takes
     * effect; while it is null, clicks do nothing.
     */
    var listener: Listener? = null
    var playbackHost: Any? = null
    var onEpisodeClickListener: EpisodeClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val view = AnimatedTextView(parent.context)
        view.gravity = Gravity.CENTER
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        val season = item as SeasonModelData
        val view = viewHolder.view as TextView
        view.text = season.name
        // Spoken label is the name and count joined by a space, e.g. name "2" with count 10 gives
        // "2 10".
        view.contentDescription = season.name + " " + season.count
        view.setOnClickListener { listener?.onSeasonSelected(season) }
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        // Clearing the handler keeps a recycled view from reporting the season it showed before.
        viewHolder.view.setOnClickListener(null)
    }
}
