package views

import android.view.View
import android.widget.TextView
import com.summitbroadband.tv.platform.R

/** The views of the device info screen (fragment_about): its title, which takes the focus, and the details. */
class InfoViewHolder(@JvmField val view: View) {
    @JvmField
    val focusView: TextView = view.findViewById(R.id.about_title)

    @JvmField
    val infoView: TextView = view.findViewById(R.id.about_info)
}
