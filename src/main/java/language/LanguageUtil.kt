package language

import java.util.Locale

/**
 * The language the device is set to.
 */
object LanguageUtil {
    /** The device language's name in English, for example "English" or "Spanish". */
    @JvmStatic
    fun getDeviceLanguage(): String {
        return Locale.getDefault().getDisplayLanguage(Locale.ENGLISH)
    }
}
