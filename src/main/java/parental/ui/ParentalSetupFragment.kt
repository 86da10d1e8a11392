package parental.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.core.AppComponent
import app.pin.CreatePinDialog
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.tv.menu.BaseMenuFragment
import com.summitbroadband.tv.platform.R

/**
 * First-time setup of parental controls, opened from the settings while the account has no PIN:
 * it explains the controls, and selecting the title starts the creation of a PIN (which is then
 * confirmed in a second dialog). The PIN dialog opens by itself the first time the screen shows.
 */
class ParentalSetupFragment : BaseMenuFragment() {

    private var dialogShown = false

    override fun getTitle(): String = "Parental Controls Setup"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.generic_title_description_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val dictionary = (AppManager.dependencies as AppComponent).getDictionary()
        val title = view.findViewById<TextView>(R.id.title_txt)
        title.text = dictionary.getString(R.string.enable_parental_controls_title)
        view.findViewById<TextView>(R.id.description_text).text =
            dictionary.getString(R.string.enable_parental_controls_description)
        title.isFocusable = true
        title.setOnClickListener { showCreatePin() }
        title.requestFocus()
    }

    override fun onResume() {
        super.onResume()
        if (!dialogShown) {
            dialogShown = true
            showCreatePin()
        }
    }

    private fun showCreatePin() {
        activity?.let { CreatePinDialog(it).show() }
    }
}
