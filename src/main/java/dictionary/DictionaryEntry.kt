package dictionary

/**
 * One entry read for the dictionary's tracked setting.
 */
class DictionaryEntry(private val value: String) {
    fun getValue(): String = value
}
