package dictionary

import com.symerex.client.connect.core.util.rx.RxValue

/**
 * The dictionary's tracked setting: the first value read is stored silently, a later different
 * one is published to the subscribers of [trackedValue].
 */
class Dictionary {
    @JvmField
    val trackedValue: RxValue<String> = RxValue()

    /** The client dictionary's text of the string resource (the resource's own text when it has none). */
    fun getString(resId: Int): String {
        val component = com.symerex.client.connect.core.AppManager.dependencies as? app.core.AppComponent
        return component?.getDictionary()?.getString(resId)
            ?: com.symerex.client.connect.core.AppManager.getContext().getString(resId)
    }
}
