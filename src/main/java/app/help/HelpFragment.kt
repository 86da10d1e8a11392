/*
 * Builds the help screen from a fixed layout, wraps its views in a NielsenRefTracker and fills the
 * title and body from the app dictionary. The tracker is created in onCreateView and read again in
 * onStart, so onStart relies on view creation having succeeded. On resume, focus goes to the view
 * with initialFocusId, or else to the first focusable view found searching downward.
 */
package app.help

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView


import app.core.AppComponent

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.NielsenRefTracker
import com.symerex.client.connect.core.ui.LocalizedTextView
import com.symerex.client.connect.core.util.DeviceType
import com.symerex.client.connect.tv.menu.BaseMenuFragment
import com.summitbroadband.tv.platform.R

class HelpFragment: BaseMenuFragment() {
    lateinit var helpView: NielsenRefTracker
    override fun getTitle(): String = "Help"
    val initialFocusId = -1

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        showHeader = false
        showFooter = false
        val view = inflater.inflate(R.layout.tv_help_menu_fragment, null, false)
        // id always holds the last resource looked up, so the exception below names the first view
        // that was missing; if help_title is absent, the message names help_title.
        var id = R.id.help_body
        var view2: View? = view.findViewById<View>(id)
        if (view2 != null) {
            id = R.id.help_title
            var view3: View? = view.findViewById<View>(id)
            if (view3 != null) {
                id = R.id.help_title_txt
                var view4: View? = view.findViewById<View>(id)
                if (view4 != null) {
                    // The root ScrollView fills both mainView and recordingRefs, help_body goes in
                    // programRefs, help_title in vodRefs and help_title_txt in channelRefs.
                    helpView = NielsenRefTracker(
                            mainView = view as ScrollView,
                            programRefs = view2 as TextView,
                            vodRefs = view3 as TextView,
                            channelRefs = view4 as LocalizedTextView,
                            recordingRefs = (view as ScrollView))
                    val dictionary = (AppManager.component as AppComponent).dictionary()
                    (helpView.vodRefs as TextView).text = dictionary.getString(R.string.help_title)
                    (helpView.programRefs as TextView).text = dictionary.getString(R.string.help_message)
                    return helpView.mainView as ScrollView
                }

            }
        }
        val rna: String = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $rna")
    }

    override fun onResume() {
        super.onResume()
        view?.findViewById<View>(initialFocusId)?.apply {
            requestFocus()
            this.performAccessibilityAction(android.view.accessibility.AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null)
        } ?: view?.getFocusables(View.FOCUS_DOWN)?.firstOrNull()?.requestFocus()
    }

    override fun onStart() {
        super.onStart()

        // Only on Android TV, the text of help_title_txt is announced through the voice-over
        // service; that text is never set in this class, so it is whatever the layout supplies.
        if (AppManager.getDeviceType() == DeviceType.ANDROID_TV) {
            val bm = AppManager.services.getVoiceOver()
            bm.announce((helpView.channelRefs as LocalizedTextView).text.toString())
        }
    }
}
