package com.symerex.client.connect.core.util

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import java.util.Locale

/**
 * The installed app as the package manager describes it: package, version and installer.
 */
class AndroidAppInfo(val context: Context) {

    val packageName: String = context.packageName

    val appVersion: String
    val versionCode: Long

    init {
        var name = ""
        var code = 0L
        try {
            val info = context.packageManager.getPackageInfo(packageName, 0)
            name = info.versionName ?: ""
            code = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode else info.versionCode.toLong()
        } catch (e: PackageManager.NameNotFoundException) {
            // Not installed under this name (as under some test runners): no version known.
        }
        appVersion = name
        versionCode = code
    }

    /** The store the app was installed from, or null when sideloaded or unknown. */
    @Suppress("DEPRECATION")
    val installerPackageName: String?
        get() = try {
            context.packageManager.getInstallerPackageName(packageName)
        } catch (e: IllegalArgumentException) {
            null
        }

    /**
     * Whether the user limits ad tracking. The advertising id service is asked on each read, which
     * blocks, so it is read off the main thread; when the service cannot answer, tracking counts as
     * limited.
     */
    val limitAdTracking: Boolean
        get() = try {
            AdvertisingIdClient.getAdvertisingIdInfo(context).isLimitAdTrackingEnabled
        } catch (e: Exception) {
            true
        }

    /** The device's Android id, or an empty string when it cannot be read. */
    val deviceId: String
        get() = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    /** The locale the app's resources are shown in. */
    fun getLocale(): Locale {
        val locales = context.resources.configuration.locales
        return if (locales.isEmpty) Locale.getDefault() else locales[0]
    }

    override fun toString(): String = "$packageName $appVersion ($versionCode)"
}
