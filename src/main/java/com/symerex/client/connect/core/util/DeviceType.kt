package com.symerex.client.connect.core.util

/**
 * The kind of device the app runs on; chosen at run time by [DeviceInfo].
 */
enum class DeviceType {
    MOBILE,
    TABLET,
    ANDROID_TV,
    FIRE_TV;

    val isTv: Boolean
        get() = this == ANDROID_TV || this == FIRE_TV
}
