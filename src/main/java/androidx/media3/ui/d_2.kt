package androidx.media3.ui

import android.view.View
import android.widget.Toast
import app.core.AppComponent
import app.pin.ChangePinDialog
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.tv.ChannelItem
import com.symerex.client.connect.tv.TvMenuNavigator
import com.symerex.client.connect.tv.settings.AgreementFragment
import com.summitbroadband.tv.platform.R
import parental.ui.ParentalControlOptionsFragment
import parental.ui.ParentalControlToggleFragment

/**
 * Click listeners chosen by [kind], acting on [target]: 22 declines the agreement of an
 * [AgreementFragment] and closes it, 24 handles the three entries of the parental controls menu
 * ([ParentalControlOptionsFragment]: change the PIN, forgot the PIN, restrict mature content).
 *
 * 18 opens the live filters of a [com.symerex.client.connect.tv.live.LiveFragmentPage] from its
 * control button. 20 plays the recording of a recorded movie's screen
 * ([app.recording.details.MovieRecordingDetailsFragment2]).
 */
class d_2(@JvmField val target: Any?, @JvmField val kind: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            18 -> (target as com.symerex.client.connect.tv.live.LiveFragmentPage).onControlClicked()
            // The play button of a recorded movie's screen plays the recording.
            20 -> {
                val fragment = target as app.recording.details.MovieRecordingDetailsFragment2
                val content = fragment.contentData ?: return
                com.symerex.client.connect.tv.playback.PlaybackHelper(fragment.playbackHost, fragment.menuNavigator)
                    .play(requests.PlaybackRequest2(content))
            }
            22 -> {
                val fragment = target as AgreementFragment
                fragment.agreementViewModel.decline()
                fragment.onBackPressed()
            }
            24 -> {
                val fragment = target as ParentalControlOptionsFragment
                when (view.id) {
                    R.id.change_pin_txt -> fragment.activity?.let { ChangePinDialog(it).show() }
                    R.id.forgot_pin_txt -> {
                        val dictionary = (AppManager.dependencies as AppComponent).getDictionary()
                        Toast.makeText(view.context, dictionary.getString(R.string.forgot_pin_message), Toast.LENGTH_LONG).show()
                    }
                    R.id.restricted_mature_content_txt -> {
                        val toggle = ParentalControlToggleFragment()
                        when (val host = fragment.navigator ?: fragment.menuNavigator) {
                            is TvMenuNavigator -> host.pushFragment(toggle, true)
                            is ChannelItem -> host.navigateTo(toggle, true)
                        }
                    }
                }
            }
            else -> throw IllegalStateException("no click action $kind")
        }
    }
}
