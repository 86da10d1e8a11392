/*
 * Forwards view clicks to one of two static LoginView handlers chosen by kind, passing along the
 * bound LoginActions.
 */
package com.symerex.client.connect.mobile.login;

import android.view.View;

import com.symerex.client.connect.core.login.LoginActions;

public final class LoginActionClickListener implements View.OnClickListener {

  public final int kind;

  public final LoginActions actions;

  public LoginActionClickListener(LoginActions actions, int kind) {
    this.kind = kind;
    this.actions = actions;
  }

  @Override
  public void onClick(View v) {
    // Kind 0 runs the primary action; any other value goes to the secondary handler.
    switch (this.kind) {
      case 0:
        LoginView.onActionClick(this.actions, v);
        break;
      default:
        LoginView.onSecondaryActionClick(this.actions, v);
    }
  }
}
