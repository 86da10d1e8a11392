package postroll

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.summitbroadband.tv.platform.R
import com.symerex.client.connect.core.postroll.PostrollData
import com.symerex.client.connect.tv.PlaybackHost
import com.symerex.client.connect.tv.menu.MenuNavigator
import com.symerex.client.connect.tv.playback.PlaybackHelper

/**
 * The screen shown when content ends on TV: the next episode (or a recommendation) with a button
 * that plays it. The activity is the playback host and, with a navigator set, the offer plays
 * through the playback helper.
 */
class PostrollFragment : Fragment() {

    var postroll: PostrollData? = null
    var navigator: MenuNavigator? = null
    private var play: Button? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.gravity = Gravity.CENTER
        val offered = postroll?.getOffered()
        val title = TextView(context)
        title.text = offered?.title ?: offered?.name ?: ""
        layout.addView(title)
        val play = Button(context)
        play.setText(R.string.play_button_title)
        play.isEnabled = offered != null
        play.setOnClickListener { playOffered() }
        layout.addView(play)
        this.play = play
        return layout
    }

    /** The play button takes the focus, so that the remote's OK plays the offer. */
    override fun onResume() {
        super.onResume()
        play?.takeIf { !it.hasFocus() }?.requestFocus()
    }

    private fun playOffered() {
        val offered = postroll?.getOffered() ?: return
        val host = activity as? PlaybackHost ?: return
        val menu = navigator ?: return
        PlaybackHelper(host, menu).startPlayback(offered)
    }
}
