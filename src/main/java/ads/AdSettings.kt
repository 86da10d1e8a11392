package ads

/**
 * Ad settings of the app: the debug override of dynamic ad insertion, and whether ads run against
 * the production ad units.
 */
object AdSettings {

    /**
     * An override the user sets in the debug settings. While unset, the app's configuration
     * decides.
     */
    class Override {
        private var value: Boolean? = null

        fun isSet(): Boolean = value != null

        fun isEnabled(): Boolean = value == true

        /** The override as text ("true", "false"), or null while unset. */
        fun current(): String? = value?.toString()

        fun set(enabled: Boolean?) {
            value = enabled
        }
    }

    @JvmField
    val daiOverride = Override()

    @JvmField
    var isProduction = true
}
