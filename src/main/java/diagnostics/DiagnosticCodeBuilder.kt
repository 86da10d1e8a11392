package diagnostics

import com.symerex.client.rest.RestUtil

/**
 * Builds the diagnostic code shown with an error, such as "NET-404": the area prefix and the
 * code of the failure. The error itself is kept for the logs. A media error may carry the
 * player's own code ([detailCode], shown in hex) and the server's diagnostic text.
 *
 * Some screens call it ErrorCodeBuilder or ErrorReportBuilder (imported under that name).
 */
open class DiagnosticCodeBuilder(@JvmField val prefix: String) {
    @JvmField
    var code: Int = 0

    /** The player's error code behind a media error; 0 when there is none. */
    @JvmField
    var detailCode: Long = 0L

    /** The server's diagnostic text, shown after the code when not empty. */
    @JvmField
    var diagnosticCode: String = ""

    /** How bad the failure is, as the caller ranks it; kept for the log. */
    @JvmField
    var severity: Int = 0

    var error: Throwable? = null
        private set

    fun setError(error: Throwable?) {
        this.error = error
    }

    fun setCause(error: Throwable?) = setError(error)

    fun setThrowable(error: Throwable?) = setError(error)

    fun withCause(error: Throwable?): DiagnosticCodeBuilder {
        this.error = error
        return this
    }

    /** The code: the one set, else the one the error carries. */
    fun build(): String {
        val number = if (code == 0) error?.let { RestUtil.diagnosticCode(it) } ?: 0 else code
        val text = StringBuilder("$prefix-$number")
        if (detailCode != 0L) text.append(String.format(" (0x%x)", detailCode))
        if (diagnosticCode.isNotEmpty()) text.append(' ').append(diagnosticCode)
        return text.toString()
    }

    override fun toString(): String = build()

    companion object {
        /** The code for [code] under [prefix], with [error] as its cause. */
        @JvmStatic
        fun format(code: Int, prefix: String, error: Throwable?): String =
            DiagnosticCodeBuilder(prefix).apply {
                this.code = code
                setError(error)
            }.build()
    }
}
