/*
 * Adapts ErrorAlert's error callback to one of two LoginFragment handlers picked by index, passing
 * the ErrorType through.
 */
package com.symerex.client.connect.mobile.login;

import com.symerex.client.connect.core.ui.alert.ErrorType;

import alert.ErrorAlert;

public final class LoginErrorListener implements ErrorAlert.OnErrorListener {

  public final int index;

  public final LoginFragment fragment;

  public LoginErrorListener(LoginFragment fragment, int index) {
    this.index = index;
    this.fragment = fragment;
  }

  @Override
  public void onError(ErrorType type) {
    // Index 0 cancels the login on error; any other value finishes the login when the alert is
    // dismissed.
    switch (index) {
      case 0:
        LoginFragment.cancelLoginOnError(fragment, type);
        break;
      default:
        LoginFragment.finishLoginOnDismiss(fragment, type);
        break;
    }
  }

}
