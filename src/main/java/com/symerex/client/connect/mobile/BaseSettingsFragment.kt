package com.symerex.client.connect.mobile

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.Logger2
import di.AppDependencyProvider
import localization.Dictionary

/**
 * Base of the phone and tablet settings screens. The activity shows [getTitle] and, when
 * [showBackButton] is set, a back button; it moves between settings screens as a [Navigator].
 */
abstract class BaseSettingsFragment : Fragment() {

    /** The activity of the settings screens moves between them by route. */
    interface Navigator {
        fun navigate(route: String, key: String?, args: Bundle?)
    }

    @JvmField
    var showBackButton = true

    open fun getTitle(): String = javaClass.simpleName

    /** An action of the settings toolbar (for example "done") was chosen. */
    abstract fun onAction(action: String)

    val dictionary: Dictionary
        get() = (AppManager.getDependencyProvider() as AppDependencyProvider).getLocalizer()

    override fun onResume() {
        super.onResume()
        activity?.title = getTitle()
    }

    /**
     * Opens the settings screen of the route (for example "legal"); key names the entry within it.
     * Nothing happens when the activity cannot navigate.
     */
    fun navigate(view: View, route: String, key: String?, args: Bundle?) {
        val navigator = activity as? Navigator
        if (navigator == null) {
            Logger2.getInstance().warn(TAG, "No settings navigator for route {} from {}", route, view)
            return
        }
        navigator.navigate(route, key, args)
    }

    companion object {
        const val TAG = "BaseSettingsFragment"
    }
}
