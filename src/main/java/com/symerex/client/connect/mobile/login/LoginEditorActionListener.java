/*
 * Forwards editor actions to LoginView.onEditorAction along with the bound view holder and
 * LoginActions. The returned boolean tells the TextView whether the action was consumed; false
 * lets the default IME handling run.
 */
package com.symerex.client.connect.mobile.login;

import android.view.KeyEvent;
import android.widget.TextView;

import com.symerex.client.connect.core.login.LoginActions;

public final class LoginEditorActionListener implements TextView.OnEditorActionListener {

  public final LoginActions actions;

  public final LoginView.LoginViewHolder holder;

  public LoginEditorActionListener(LoginView.LoginViewHolder holder, LoginActions actions) {
    this.actions = actions;
    this.holder = holder;
  }

  @Override
  public boolean onEditorAction(TextView view, int action, KeyEvent event) {
    return LoginView.onEditorAction(actions, holder, view, action, event);
  }

}
