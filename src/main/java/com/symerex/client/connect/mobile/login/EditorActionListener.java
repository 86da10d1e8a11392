/*
 * Routes every editor action from a text field to LoginView.onEditorActionDone and returns its
 * result as the handled flag.
 */
package com.symerex.client.connect.mobile.login;

import android.view.KeyEvent;
import android.widget.TextView;

public final class EditorActionListener implements TextView.OnEditorActionListener {

  public EditorActionListener() {

  }

  @Override
  public boolean onEditorAction(TextView view, int action, KeyEvent event) {
    return LoginView.onEditorActionDone(view, action, event);
  }

}
