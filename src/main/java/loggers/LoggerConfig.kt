package loggers

/**
 * Context values the Reta client adds to every message it sends.
 */
interface LoggerConfig {
    fun contextValues(): Map<String, String>
}
