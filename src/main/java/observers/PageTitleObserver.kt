package observers

import androidx.lifecycle.Observer
import com.symerex.client.connect.tv.modules.ModuleContainerFragment

/**
 * Follows the page-title key of a module page's view model. The key "recently-recorded" (posted
 * on each recording action) reloads the page when it shows a recently-recorded section, so the
 * new recording appears; other keys change nothing.
 */
class PageTitleObserver(private val fragment: ModuleContainerFragment) : Observer<String> {
    override fun onChanged(value: String) {
        if (value == RECENTLY_RECORDED && fragment.sections.any { it.id.startsWith("recently_recorded") }) {
            fragment.loadSections()
        }
    }

    companion object {
        const val RECENTLY_RECORDED = "recently-recorded"
    }
}
