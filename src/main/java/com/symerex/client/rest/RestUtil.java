package com.symerex.client.rest;

import com.symerex.client.rest.diagcodes.DiagnosticError;

import retrofit2.HttpException;

/**
 * Helpers for REST failures.
 */
public final class RestUtil {

    private RestUtil() {
    }

    /**
     * @return the diagnostic (HTTP) code the failure carries, or null when it has none.
     */
    public static Integer diagnosticCode(Throwable throwable) {
        Throwable t = throwable;
        while (t != null) {
            if (t instanceof DiagnosticError) {
                return ((DiagnosticError) t).code;
            }
            if (t instanceof HttpException) {
                return ((HttpException) t).code();
            }
            if (t instanceof MobiErrorException && ((MobiErrorException) t).httpErrorCode > 0) {
                return ((MobiErrorException) t).httpErrorCode;
            }
            if (t.getCause() == t) {
                break;
            }
            t = t.getCause();
        }
        return null;
    }
}
