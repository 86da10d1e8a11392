package bundles

import android.os.Bundle
import android.os.IBinder

// Place setters on a bundle

fun Bundle.putBinder(key: String, binder: IBinder?) {
    // Bundle's own putBinder member wins over this extension in Kotlin, so this call goes to the
    // platform method.
    this.putBinder(key, binder)
}
