package androidx.media3.ui

import android.view.View
import app.series.RecordedSeriesFragment
import com.symerex.client.connect.mobile.util.ScreenUtils
import com.symerex.client.connect.tv.settings.recording.TvRecordingActionHandler

/**
 * Click listeners chosen by [kind], acting on [target]: 8 closes the overlay [ScreenUtils] shows
 * (the close button of the phone's recording options); 11 is the action button of a series'
 * recorded episodes ([RecordedSeriesFragment]), which asks to delete all of them.
 */
class i_2(@JvmField val target: Any?, @JvmField val kind: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            8 -> (target as ScreenUtils).dismissCurrent()
            11 -> {
                val fragment = target as RecordedSeriesFragment
                TvRecordingActionHandler(view.context, fragment.controller, fragment.menuNavigator)
                    .confirmDeleteSeries(fragment.model, fragment.callback)
            }
            else -> throw IllegalStateException("no click action $kind")
        }
    }
}
