/*
 * Binds a LoginFragment to the alert generator so that a button index from the alert can be handed
 * to the static LoginFragment.onGenericErrorButtonClicked.
 */
package com.symerex.client.connect.mobile.login;

import com.symerex.client.connect.core.login.MobiAuthErrorAlertGenerator;

import alert.AlertModel;

import errors.AuthErrorMessageGenerator;

/**
 * Forwards button clicks on a login error alert to the login fragment.
 */
public final class LoginFragmentErrorCallback implements AlertModel.AlertButtonListener {

  public final LoginFragment fragment;

  public final AuthErrorMessageGenerator alertGenerator;

  /**
   * Takes the narrower MobiAuthErrorAlertGenerator but stores it as AuthErrorMessageGenerator, the
   * type the fragment's handler receives.
   */
  public LoginFragmentErrorCallback(LoginFragment fragment, MobiAuthErrorAlertGenerator alertGenerator) {
    this.fragment = fragment;
    this.alertGenerator = alertGenerator;
  }

  @Override
  public void onButtonClicked(int whichButton) {
    LoginFragment.onGenericErrorButtonClicked(fragment, alertGenerator, whichButton);
  }
}
