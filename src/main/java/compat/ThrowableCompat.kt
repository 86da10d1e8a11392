package compat

import platform.PlatformSupport

open class ThrowableCompat : PlatformSupport() {

    final override fun addSuppressed(cause: Throwable, exception: Throwable) {
        // Throwable.addSuppressed is used directly off Android or from API 19; older Android
        // levels fall back to the base implementation.
        if (AndroidSdk.sdkInt == null || AndroidSdk.sdkInt!! >= 19) {
            cause.addSuppressed(exception)
        } else {
            super.addSuppressed(cause, exception)
        }
    }

    object AndroidSdk {
        // Read once via reflection; null when not running on Android or the value is not positive
        @JvmField
        val sdkInt: Int? = try {
            val buildClass = Class.forName("android.os.Build\$VERSION")
            val sdkIntField = buildClass.getField("SDK_INT")
            sdkIntField.get(null) as Int
        } catch (ignored: Throwable) {
            null
        }?.takeIf { it > 0 }
    }
}
