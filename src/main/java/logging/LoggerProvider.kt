package logging

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Gives the SLF4J logger of a class.
 */
object LoggerProvider {
    @JvmStatic
    fun getLogger(type: Class<*>): Logger = LoggerFactory.getLogger(type)
}
