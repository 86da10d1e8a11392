/*
 * Shows a menu screen that cannot be moved, holding a web view that loads the Nielsen about page
 * whose URL comes from NielsenConfig.
 */
package about

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.symerex.client.connect.tv.menu.BaseMenuFragment
import com.summitbroadband.tv.platform.R
import nielsen.NielsenConfig

class AboutNielsenFragment : BaseMenuFragment() {
    override fun getTitle(): String
        = "About Nielsen Measurements"

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        isMovable = false
        return inflater.inflate(R.layout.fragment_about_nielsen, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val webview = view.findViewById<WebView>(R.id.webview_about_nielsen)
        // getInstance() runs first and its result is discarded, and the page is then loaded from
        // getAboutUrl().
        NielsenConfig.getInstance()
        webview.loadUrl(NielsenConfig.getAboutUrl())
    }
}
