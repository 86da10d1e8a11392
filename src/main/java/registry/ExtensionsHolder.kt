package registry

import com.symerex.client.connect.core.extensions.AppExtension
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app extensions found at start.
 */
object ExtensionsHolder {
    @JvmField
    val extensions = CopyOnWriteArrayList<AppExtension>()
}
