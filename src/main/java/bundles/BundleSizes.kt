/*
 * Size and SizeF setters on Bundle, each delegating to the Bundle member of the same name.
 */
package bundles

import android.os.Bundle
import android.util.Size
import android.util.SizeF

fun Bundle.putSize(key: String, value: Size?) {
    this.putSize(key, value)
}

fun Bundle.putSizeF(key: String, value: SizeF?) {
    this.putSizeF(key, value)
}
