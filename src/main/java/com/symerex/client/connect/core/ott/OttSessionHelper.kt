package com.symerex.client.connect.core.ott

/**
 * The session value the guide's program requests carry in their region parameter, see
 * [OttRegion].
 */
object OttSessionHelper {
    @JvmStatic
    fun getToken(): String = OttRegion.getRegion()
}
