/*
 * Carries the outcome of one authentication attempt as an immutable value: a ResultType plus at
 * most one payload. Each constructor fills a single payload field, or none, and sets the rest to
 * null. Callers branch on getResult() first and then read the getter that matches.
 */
package com.symerex.client.connect.mobile.login;

import com.symerex.client.auth.data.AuthenticationInfo;
import com.symerex.client.rest.MobiErrorException;

import alert.ErrorAlert;

/**
 * AuthenticateResult
 * <p>
 * Result of an authentication attempt: authentication info on success, a cancellation, or an error.
 */

public final class AuthenticateResult {
  public enum ResultType {
    SUCCESS,
    CANCELLED,
    ERROR
  }

  private final ErrorAlert mError;
  private final AuthenticationInfo mAuthInfo;
  private final ResultType mResultType;
  private final MobiErrorException mErrorException;


  /**
   * Error form built from a MobiErrorException; getError() returns null here, so an ERROR result
   * may hold an alert, an exception, or neither.
   */
  public AuthenticateResult(MobiErrorException errorException) {
    mResultType = ResultType.ERROR;
    mError = null;
    mAuthInfo = null;
    mErrorException = errorException;
  }

  public AuthenticateResult(ErrorAlert error) {
    mResultType = ResultType.ERROR;
    mError = error;
    mAuthInfo = null;
    mErrorException = null;
  }

  public AuthenticateResult(AuthenticationInfo authInfo) {
    mResultType = ResultType.SUCCESS;
    mError = null;
    mAuthInfo = authInfo;
    mErrorException = null;
  }

  private AuthenticateResult(ResultType resultType) {
    mResultType = resultType;
    mError = null;
    mAuthInfo = null;
    mErrorException = null;
  }

  public static AuthenticateResult createCancelledResult() {
    return new AuthenticateResult(ResultType.CANCELLED);
  }

  /**
   * ERROR with no alert and no exception, so both error getters return null.
   */
  public static AuthenticateResult createEmptyErrorResult() {
    return new AuthenticateResult(ResultType.ERROR);
  }

  public AuthenticationInfo getAuthInfo() {
    return mAuthInfo;
  }

  public ErrorAlert getError() {
    return mError;
  }

  public MobiErrorException getErrorException() {
    return mErrorException;
  }

  public ResultType getResult() {
    return mResultType;
  }

}
