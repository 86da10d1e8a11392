package player

import alert.ErrorAlert
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.media3.exoplayer.z_2
import app.dispatch.CallbackDispatcher
import com.symerex.client.connect.core.FragmentHolder
import com.symerex.client.connect.core.BaseActivity
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.mobile.playback.MobilePlaybackFragment
import com.summitbroadband.tv.platform.R
import playerevents.PlayerEventSource

/**
 * The phone full-screen player: it hosts [MobilePlaybackFragment], which plays the content the
 * intent names. After a playback error alert the activity closes; when it was opened from a
 * featured item ("return_to_featured") the main screen's featured tab is opened first.
 */
class FullscreenPlayerActivity : BaseActivity(), FragmentHolder {

    companion object {
        const val TAG = "FullscreenPlayerActivity"
        const val EXTRA_RETURN_TO_FEATURED = "return_to_featured"
    }

    /** Whether closing the player goes back to the featured tab of the main screen. */
    var returnToFeatured: Boolean = false

    private val errorListener = z_2(this, 13)

    /** Resumes the player fragment when the activity comes back to the front. */
    private val resumeListener = CallbackDispatcher(this, 0)

    override val fragment: Fragment?
        get() = supportFragmentManager.findFragmentById(R.id.shell_player_container)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        returnToFeatured = intent.getBooleanExtra(EXTRA_RETURN_TO_FEATURED, false)
        setContentView(R.layout.shell_activity_fullscreen_player)
        if (savedInstanceState == null) {
            val fragment = MobilePlaybackFragment()
            fragment.arguments = intent.extras
            supportFragmentManager.beginTransaction()
                .replace(R.id.shell_player_container, fragment)
                .commit()
        }
        PlayerEventSource.addListener(resumeListener)
    }

    override fun onRestart() {
        super.onRestart()
        // Back from the background: the player goes on where it stopped.
        PlayerEventSource.dispatchResume()
    }

    override fun onDestroy() {
        PlayerEventSource.removeListener(resumeListener)
        super.onDestroy()
    }

    override fun logScreenView(screenName: String?) {
        Logger2.getInstance().debug(TAG, "screen view {}", screenName)
    }

    override fun getOnErrorListener(): ErrorAlert.OnErrorListener = errorListener

    override fun refreshUI(message: String?) {
    }
}
