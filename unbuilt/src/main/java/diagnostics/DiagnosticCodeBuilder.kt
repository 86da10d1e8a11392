package diagnostics

/**
 * Builds the diagnostic code shown with an error, such as "NET-404": the area prefix and the
 * code of the failure. The error itself is kept for the logs.
 */
class DiagnosticCodeBuilder(@JvmField val prefix: String) {
    @JvmField
    var code: Int = 0

    var error: Throwable? = null
        private set

    fun setError(error: Throwable?) {
        this.error = error
    }

    fun withCause(error: Throwable?): DiagnosticCodeBuilder {
        this.error = error
        return this
    }

    fun build(): String = "$prefix-$code"

    override fun toString(): String = build()
}
