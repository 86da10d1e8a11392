package reporting

/**
 * Builds the error code shown to the user with an error, like "NET-404": the kind of failure,
 * then its number.
 */
class ErrorReportBuilder(val domain: String) {
    var code: Int = 0
    private var throwable: Throwable? = null

    fun setThrowable(throwable: Throwable?) {
        this.throwable = throwable
    }

    fun build(): ErrorReport = ErrorReport(domain, code, throwable)

    /** A built error code; its text is what the alert shows. */
    class ErrorReport(val domain: String, val code: Int, val cause: Throwable?) {
        override fun toString(): String = "$domain-$code"
    }
}
