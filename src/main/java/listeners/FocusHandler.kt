/*
 * Dispatches focus changes to one of five screens by kind, casting target to that screen's type: a
 * live page, movie recording details, an audio track row, a DraweeCardView and, for any kind above
 * 3, a SettingsFragment. Each branch adjusts only its own views, such as text size, overlay
 * visibility or scroll position.
 */
package listeners

import android.util.TypedValue
import android.view.View
import androidx.appcompat.widget.w0_2
import com.symerex.client.connect.tv.live.LiveFragmentPage
import com.symerex.client.connect.tv.presenters.DraweeCardView
import com.symerex.client.connect.tv.settings.SettingsFragment
import com.symerex.client.connect.tv.playback.audio.AudioTrackAdapter.TrackViewHolder
import app.recording.details.MovieRecordingDetailsFragment2 as DetailsFragment
import com.summitbroadband.tv.platform.R

class FocusHandler(val target: Any, val kind: Int) : View.OnFocusChangeListener {

    override fun onFocusChange(view: View?, hasFocus: Boolean) {
        when (kind) {
            LIVE_FRAGMENT_PAGE -> {
                val page = target as LiveFragmentPage
                // Runs only when the page is visible and gaining focus; each such gain installs a
                // new click listener on controlButton.
                if (page.isVisible && hasFocus) {
                    page.onControlsFocused()
                    page.controlButton.setOnClickListener(androidx.media3.ui.d_2(page, 18))
                }
            }
            MOVIE_RECORDING_DETAILS -> {
                val fragment = target as DetailsFragment
                // This branch reads view.hasFocus() rather than the hasFocus argument, so view
                // must be non-null.
                if (view!!.hasFocus()) {
                    if (fragment.discontinuityText.visibility == View.VISIBLE) {
                        // Enlarge the text while focused, then reset it after a delay.
                        val dimension = fragment.resources
                            .getDimension(R.dimen.movie_recording_details_discontinuity_text_zoom_state_font_size)
                        fragment.discontinuityText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimension)
                        fragment.discontinuityText.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
                        view.postDelayed(w0_2(fragment, 20), 5000L)
                    }
                } else {
                    // Losing focus restores the normal size even when the text is not visible.
                    val dimension = fragment.resources
                        .getDimension(R.dimen.movie_recording_details_discontinuity_text_normal_state_font_size)
                    fragment.discontinuityText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimension)
                }
            }
            POPUP_FOCUS_HANDLER -> (target as TrackViewHolder).trackView.isActivated = hasFocus
            DRAWEE_CARD_VIEW -> {
                val card = target as DraweeCardView
                if (hasFocus && card.focusOverlayEnabled) {
                    // Card type 1 hides the overlay on focus while other types show it; either way
                    // a missing or suppressed overlay is left alone.
                    if (card.cardType == 1) {
                        val overlay = card.focusOverlay
                        if (overlay != null && !card.focusOverlaySuppressed) {
                            overlay.visibility = View.INVISIBLE
                        }
                    } else {
                        val overlay = card.focusOverlay
                        if (overlay != null && !card.focusOverlaySuppressed) {
                            overlay.visibility = View.VISIBLE
                        }
                    }
                } else {
                    // Reached on focus loss and also when the overlay is disabled, even while
                    // focused.
                    card.clearFocusOverlay()
                }
            }
            else -> {
                val fragment = target as SettingsFragment
                // Scrolls vertically to the view's top at x 0; view must be non-null here too.
                if (hasFocus) {
                    // Keep the focused view scrolled into sight.
                    fragment.binding.scrollView.smoothScrollTo(0, view!!.top)
                }
            }
        }
    }

    private companion object {
        private const val LIVE_FRAGMENT_PAGE = 0

        private const val MOVIE_RECORDING_DETAILS = 1

        private const val POPUP_FOCUS_HANDLER = 2

        private const val DRAWEE_CARD_VIEW = 3
    }
}
