package com.symerex.client.connect.core.util

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build

/**
 * What the app knows about the device: its kind (phone, tablet, Android TV, Fire TV), model and
 * whether Google services can be used on it.
 */
class DeviceInfo(val context: Context) {

    /** Read once; the kind of a device does not change while the process runs. */
    val deviceType: DeviceType by lazy { detectDeviceType() }

    fun isTv(): Boolean = deviceType.isTv

    fun isFireTv(): Boolean = deviceType == DeviceType.FIRE_TV

    fun isTablet(): Boolean = deviceType == DeviceType.TABLET

    /** Manufacturer and model, like "Amazon AFTMM". */
    fun modelName(): String {
        val manufacturer = Build.MANUFACTURER ?: ""
        val model = Build.MODEL ?: ""
        return if (model.startsWith(manufacturer, ignoreCase = true)) model else "$manufacturer $model".trim()
    }

    /** Amazon devices and devices without the Play Store package have no Google services. */
    fun isNonGmsDevice(): Boolean {
        if (isAmazonDevice()) return true
        return try {
            context.packageManager.getPackageInfo(GMS_PACKAGE, 0)
            false
        } catch (e: PackageManager.NameNotFoundException) {
            true
        }
    }

    private fun isAmazonDevice(): Boolean =
        "Amazon".equals(Build.MANUFACTURER, ignoreCase = true) ||
            context.packageManager.hasSystemFeature(FIRE_TV_FEATURE)

    private fun detectDeviceType(): DeviceType {
        val configuration = context.resources.configuration
        val uiModeType = configuration.uiMode and Configuration.UI_MODE_TYPE_MASK
        val pm = context.packageManager
        val tv = uiModeType == Configuration.UI_MODE_TYPE_TELEVISION ||
            pm.hasSystemFeature(PackageManager.FEATURE_LEANBACK)
        return when {
            tv && isAmazonDevice() -> DeviceType.FIRE_TV
            tv -> DeviceType.ANDROID_TV
            configuration.smallestScreenWidthDp >= TABLET_MIN_WIDTH_DP -> DeviceType.TABLET
            else -> DeviceType.MOBILE
        }
    }

    companion object {
        private const val GMS_PACKAGE = "com.google.android.gms"
        private const val FIRE_TV_FEATURE = "amazon.hardware.fire_tv"
        private const val TABLET_MIN_WIDTH_DP = 600
        private const val GMS_VERSION_META_DATA = "com.google.android.gms.version"

        /** Context used by [isNonGmsBuild]; set when the dependency graph is built. */
        @JvmStatic
        var appContext: Context? = null

        /**
         * A build without Google services declares no Play Services version in its manifest.
         */
        @JvmStatic
        fun isNonGmsBuild(): Boolean {
            val context = appContext ?: return false
            return try {
                val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                info.metaData?.containsKey(GMS_VERSION_META_DATA) != true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
        }
    }
}
