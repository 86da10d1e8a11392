package com.symerex.client.rest;

import com.symerex.platform.core.dto.ErrorWrapper;

import retrofit2.HttpException;
import rx.Completable;
import rx.Observable;
import rx.functions.Func1;

/**
 * An error reported by the REST server, with its error code (e.g. "REC-117") and message, and the
 * HTTP status it came with (-1 when unknown).
 */
public class MobiErrorException extends RuntimeException {

    public final ErrorWrapper error;
    public final String errorCode;
    public final String errorMessage;
    public int httpErrorCode = -1;

    public MobiErrorException(ErrorWrapper error, Throwable cause) {
        super(error != null ? error.message : null, cause);
        this.error = error;
        this.errorCode = error != null ? error.code : null;
        this.errorMessage = error != null ? error.message : null;
    }

    public MobiErrorException(String errorCode, String errorMessage) {
        this(new ErrorWrapper(errorCode, errorMessage), null);
    }

    /**
     * Sets the HTTP status the error came with.
     */
    public MobiErrorException httpErrorCode(int httpCode) {
        this.httpErrorCode = httpCode;
        return this;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getHttpErrorCode() {
        return httpErrorCode;
    }

    /**
     * @return an Observable failing with the server error read from the throwable, or with the
     * throwable itself when it holds none.
     */
    public static <T> Observable<T> fromThrowable(Throwable throwable) {
        return Observable.error(translateThrowable(throwable));
    }

    /**
     * Same as {@link #fromThrowable(Throwable)}.
     */
    public static <T> Observable<T> translate(Throwable throwable) {
        return fromThrowable(throwable);
    }

    /**
     * @return the MobiErrorException read from an HTTP error body, else the throwable unchanged.
     */
    public static Throwable translateThrowable(Throwable throwable) {
        if (throwable instanceof HttpException) {
            MobiErrorException mobiError = MobiRestUtility.extractMobiError(throwable);
            if (mobiError != null) {
                return mobiError;
            }
        }
        return throwable;
    }

    /**
     * @return a resume function for Completables that turns HTTP errors into MobiErrorExceptions.
     */
    public static Func1<Throwable, Completable> translateHttpExceptionCompleteable() {
        return throwable -> Completable.error(translateThrowable(throwable));
    }

    @Override
    public String toString() {
        return "MobiErrorException{code=" + errorCode + ", message=" + errorMessage + ", http=" + httpErrorCode + "}";
    }
}
