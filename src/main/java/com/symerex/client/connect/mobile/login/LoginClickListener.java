/*
 * Forwards clicks to LoginView.onClick together with the bound LoginActions and view holder, so
 * the static handler gets that state passed in.
 */
package com.symerex.client.connect.mobile.login;

import android.view.View;

import com.symerex.client.connect.core.login.LoginActions;

public final class LoginClickListener implements View.OnClickListener {

  public final LoginActions actions;

  public final LoginView.LoginViewHolder holder;

  public LoginClickListener(LoginView.LoginViewHolder holder, LoginActions actions) {
    this.actions = actions;
    this.holder = holder;
  }

  @Override
  public void onClick(View view) {
    LoginView.onClick(actions, holder, view);
  }

}
