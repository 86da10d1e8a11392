package localization

import com.symerex.client.connect.core.util.AppPreferences
import java.util.Locale

/**
 * The language the app shows its text in: the one the user chose in the app, else the device's.
 */
class LanguageProvider {
    /** The ISO 639 code, like "en" or "fr". */
    fun currentLanguage(): String {
        val chosen = AppPreferences.getInstance().preferences.getString("app_language", null)
        return if (!chosen.isNullOrEmpty()) Locale.forLanguageTag(chosen).language else Locale.getDefault().language
    }
}
