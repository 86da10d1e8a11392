package com.torvatro.kmm.reta.log

/**
 * Levels of the Reta client's own log, lowest first: a logger set to a level passes that level
 * and the ones after it.
 */
enum class LogLevel {
    VERBOSE,
    DEBUG,
    INFO,
    WARN,
    ERROR,
}
