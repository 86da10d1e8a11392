package prefs

import android.content.Context
import storage.CacheKey2

/**
 * Whether analytics may collect, and the store its own settings are kept in. Set when the
 * application is created.
 */
object Analytics {
    @JvmStatic
    lateinit var appContext: Context

    @JvmStatic
    var prefs: CacheKey2? = null

    /** False turns off analytics and crash report collection. */
    @JvmStatic
    var enabled: Boolean = true
}
