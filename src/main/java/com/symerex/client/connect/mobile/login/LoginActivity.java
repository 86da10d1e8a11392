/*
 * Hosts the login screen as a single LoginFragment in a container layout, reusing the fragment the
 * FragmentManager restores after recreation. Key events pass through it: back on Android TV
 * triggers the app-level back-press handler, and key-up goes to the fragment first. On stop it
 * resets LoginController flags so that auto-select and IP auto-login can run again. It subscribes
 * to dictionary language changes on create and unsubscribes on destroy.
 */
package com.symerex.client.connect.mobile.login;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.BaseActivity;
import com.symerex.client.connect.core.login.LoginController;
import com.symerex.client.connect.core.login.LoginStatus;
import com.symerex.client.connect.core.util.ConnectUtils;
import com.symerex.client.connect.core.util.DeviceType;
import com.symerex.client.connect.mobile.util.ScreenTabHelper;
import com.summitbroadband.tv.platform.R;

import alert.ErrorAlert;

import app.core.AppComponent;

/**
 * LoginActivity
 * <p/>
 * Activity for login
 */

public class LoginActivity extends BaseActivity {
  public static final String TAG = "LoginActivity";
  @Nullable
  private LoginFragment mLoginFragment = null;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    ScreenTabHelper.lockOrientation(this);
    // Mobile devices ask for the keyboard to show on entry; other device types leave soft-input
    // handling unspecified. Both are set ahead of super.onCreate.
    if (AppManager.isMobile()) {
      getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    } else {
      getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED);
    }
    super.onCreate(savedInstanceState);
    setContentView(R.layout.fragment_container_layout);
    FragmentManager fragmentManager = getSupportFragmentManager();
    // After a configuration change the restored fragment is already in the container, so adding
    // one without this check would stack two LoginFragments.
    Fragment existing = fragmentManager.findFragmentById(R.id.fragment_container);
    if (existing instanceof LoginFragment) {
      mLoginFragment = (LoginFragment) existing;
    } else {
      mLoginFragment = new LoginFragment();
      fragmentManager.beginTransaction().add(R.id.fragment_container, mLoginFragment, null).commit();
    }

    subscribeToDictionaryLanguageChangedObservable();
  }

  @Override
  public ErrorAlert.OnErrorListener getOnErrorListener() {
    // Returns null: this activity supplies no error listener of its own.
    return null;
  }

  @Override
  public void logScreenView(String screenName) {

  }

  @Override
  public void refreshUI(String value) {

  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    unsubscribeToDictionaryLanguageChangedObservable();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // This only acts on Android TV with the fragment attached, and the key still reaches super
    // afterwards, so both the app handler and the default behavior run.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (AppManager.getDeviceType() == DeviceType.ANDROID_TV) {
        if (null != mLoginFragment && mLoginFragment.isAdded()) {
          AppManager.getAppLifecycle().getBackPressHandler().onBackPressed();
          ConnectUtils.handleTvBack();
        }
      }
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    if (null != mLoginFragment && mLoginFragment.isAdded()) {
      // The fragment sees key-up first; returning true stops the event from reaching the default
      // handling.
      if (mLoginFragment.onKeyUp(keyCode, event)) {
        return true;
      }
    }
    return super.onKeyUp(keyCode, event);
  }

  @Override
  public void onStop() {
    super.onStop();
    LoginController loginController = ((AppComponent) AppManager.getDependencies()).getLoginController();
    // Auto-select is re-enabled on every stop. IP auto-login is un-skipped only when that feature
    // is enabled and the user is not logged in, so a later visit can try it again.
    loginController.setAllowAutoSelect(true);
    if (ConnectUtils.isIpAutoLoginEnabled() && loginController.getLoginStatus() != LoginStatus.LoggedIn) {
      loginController.setSkipIpAutoLogin(false);
    }
  }
}
