package com.symerex.client.connect.tv.menu;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.symerex.client.connect.core.flow.FlowAction;
import com.symerex.client.connect.tv.PlaybackHost;

/**
 * A screen of the TV menu. The hosting activity is its navigator (it shows, replaces and closes
 * menu screens) and its playback host; the fields below hold it under the roles the screens use
 * it in. The host logs the screen views of its menu screens under {@link #getScreenName()};
 * a screen that logs its own views does so itself.
 */
public class BaseMenuFragment extends Fragment {
    /** The navigator of the menu. */
    public MenuNavigator menuNavigator;
    /** The same navigator. */
    public MenuNavigator navigator;
    /** The same navigator, as the host of inline modules. */
    public MenuNavigator menuHost;
    /** The same navigator, as the one showing fragments. */
    public MenuNavigator mUIFragmentInterface;
    /** The same navigator, as the channel screen the menu belongs to. */
    public MenuNavigator channelItem;
    /** The playback host. */
    public PlaybackHost playbackHost;
    /** The same host, as the handler of UI actions. */
    public PlaybackHost mUIActionHandler;
    /** The same host, as the TV controller. */
    public PlaybackHost tvController;

    /** The deep link flow this screen was opened for, if any. */
    public FlowAction flowAction;
    /** A deep link flow waiting to be applied once the screen is visible. */
    public FlowAction pendingFlowAction;

    /** Whether the menu shows its footer hints while this screen is up. */
    public boolean showFooter;

    /** Whether the menu shows its header (with the title) above this screen. */
    public boolean showHeader = true;

    /** Whether the menu shows the title in its header. */
    public boolean showTitle = true;

    /** Whether the menu shows the screen description in its header. */
    public boolean showDescription = true;

    /** Whether the menu gives focus to its default view when the screen opens. */
    public boolean isDefaultFocusEnabled = true;

    /** The view shown while the screen loads, if it has one. */
    public View loadingView;

    private boolean movable = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The hosting activity plays the roles that were not set explicitly.
        if (menuNavigator == null && context instanceof MenuNavigator) {
            setMenuNavigator((MenuNavigator) context);
        }
        if (playbackHost == null && context instanceof PlaybackHost) {
            setPlaybackHost((PlaybackHost) context);
        }
    }

    public void setMenuNavigator(MenuNavigator menuNavigator) {
        this.menuNavigator = menuNavigator;
        this.navigator = menuNavigator;
        this.menuHost = menuNavigator;
        this.mUIFragmentInterface = menuNavigator;
        this.channelItem = menuNavigator;
    }

    public void setPlaybackHost(PlaybackHost playbackHost) {
        this.playbackHost = playbackHost;
        this.mUIActionHandler = playbackHost;
        this.tvController = playbackHost;
    }

    /** Same switch as isDefaultFocusEnabled. */
    public boolean getDefaultViewEnabled() {
        return isDefaultFocusEnabled;
    }

    public void setDefaultViewEnabled(boolean enabled) {
        isDefaultFocusEnabled = enabled;
    }

    /** The title shown for this screen in the menu; empty when it has none. */
    public String getTitle() {
        return "";
    }

    /** The name screen views of this screen are logged under: its title, or its class name. */
    public String getScreenName() {
        String title = getTitle();
        return title != null && !title.isEmpty() ? title : getClass().getSimpleName();
    }

    public String getPageTitle() {
        return getTitle();
    }

    /** The page name in analytics; by default the screen name. */
    public String getPageName() {
        return getScreenName();
    }

    public String getScreenTitle() {
        return getTitle();
    }

    public String getSectionName() {
        return getTitle();
    }

    /** The kind of alert this screen shows, or null for a screen that is no alert. */
    public String getAlertType() {
        return null;
    }

    /** Whether the menu may slide this screen along with it. */
    public boolean isMovable() {
        return movable;
    }

    public void setMovable(boolean movable) {
        this.movable = movable;
    }

    /** A transient screen is left out of the back stack. */
    public boolean isTransient() {
        return false;
    }

    /** Whether this is the standby screen shown while playback sleeps. */
    public boolean isStandby() {
        return false;
    }

    /** Whether playback is waiting for this screen to finish. */
    public boolean isPlaybackPending() {
        return false;
    }

    /** A key reached this screen; true when it was used. */
    public boolean handleKeyEvent(KeyEvent event) {
        return false;
    }

    /** A key event the host passes on first; by default the screen handles it as any key. */
    public boolean onKeyEvent(KeyEvent event) {
        return handleKeyEvent(event);
    }

    /** True to swallow the key-up of every key while this screen is shown. */
    public boolean consumeKeyUp(KeyEvent event) {
        return false;
    }

    /** True to swallow the key-down of every key while this screen is shown. */
    public boolean consumeKeyDown(KeyEvent event) {
        return false;
    }

    /** Keeps the deep link flow until the screen can apply it. */
    public void onFlowAction(FlowAction flowAction) {
        this.pendingFlowAction = flowAction;
    }

    /** Moves the focus to the screen's first row. */
    public void selectFirstRow(Boolean selected) {
        View view = getView();
        if (view != null && Boolean.TRUE.equals(selected)) {
            view.requestFocus();
        }
    }

    /** Shows or hides the loading view. */
    public void showLoading(boolean show) {
        if (loadingView != null) {
            loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /** The screen failed to load and the user asked to try again. */
    public void onRetry() {
        showLoading(true);
    }

    /** The menu slid up over this screen. */
    public void slideUp() {
        View view = getView();
        if (view != null && movable) {
            view.setTranslationY(0f);
        }
    }

    /** The menu slid down, uncovering this screen. */
    public void slideDown() {
        View view = getView();
        if (view != null && movable) {
            view.setTranslationY(view.getHeight());
        }
    }

    /** Back was pressed on this screen: it is closed. */
    public void onBackPressed() {
        if (isAdded()) {
            getParentFragmentManager().popBackStack();
        }
    }
}
