package strings

import android.content.Context

/**
 * The app's dictionary ([localization.Dictionary]) under the name some screens import; the graph's
 * one dictionary is of this kind too.
 */
open class Dictionary(context: Context) : app.localization.Dictionary(context)
