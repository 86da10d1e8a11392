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
    /** The same navigator, under the name the playback screens use. */
    public MenuNavigator uiFragmentInterface;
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

    /** Whether the menu shows its title bar above this screen (full-view screens turn it off). */
    public boolean hasTitle = true;

    /** Whether the side menu stays shown next to this screen (full-view screens turn it off). */
    public boolean hasMenu = true;

    /** Whether the sidebar of the menu is shown while this screen is up. */
    public boolean showSidebar = true;

    /** The playback host under the name the details screens use; set with setPlaybackHost. */
    public PlaybackHost playbackSession;

    /** The playback host (the TV controller) under the names the movie details use; set with setPlaybackHost. */
    public PlaybackHost parentHost;
    public PlaybackHost hostController;

    /** Whether this screen takes the whole screen, with the menu hidden. */
    public boolean needFullScreen;

    /** Whether this screen takes the whole screen (the name the recordings screens use). */
    public boolean fullScreen;

    /** The tag the screen is known by to the menu, if it sets one. */
    public String screenTag;

    /** Whether the screen is shown as an overlay over the current one. */
    public boolean isOverlay;

    /** The playback host as the navigator between the main screens (the tab bar), when it is one. */
    public com.symerex.client.connect.tv.ScreenNavigator screenNavigator;

    /** Whether the menu keeps focus from moving between it and this screen. */
    public boolean disableFocusSwap;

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
        this.uiFragmentInterface = menuNavigator;
    }

    public void setPlaybackHost(PlaybackHost playbackHost) {
        this.playbackHost = playbackHost;
        this.mUIActionHandler = playbackHost;
        this.tvController = playbackHost;
        this.playbackSession = playbackHost;
        this.parentHost = playbackHost;
        this.hostController = playbackHost;
        if (playbackHost instanceof com.symerex.client.connect.tv.ScreenNavigator) {
            this.screenNavigator = (com.symerex.client.connect.tv.ScreenNavigator) playbackHost;
        }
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

    /** Hides the loading view. */
    public void hideLoader() {
        showLoading(false);
    }

    /** Runs the screen's delayed UI work on the main thread. */
    public final android.os.Handler handler = new android.os.Handler(android.os.Looper.getMainLooper());

    /** True once onCreate ran for this instance. */
    public boolean isCreated;

    /** Whether Back may leave the menu screens now; false while a screen holds the user in place. */
    public static boolean backAllowed = true;

    public static boolean isBackAllowed() {
        return backAllowed;
    }

    /** Back on this screen: the navigator goes back one screen. */
    public void onBackPressedInternal(KeyEvent event) {
        if (navigator instanceof com.symerex.client.connect.tv.ChannelItem) {
            ((com.symerex.client.connect.tv.ChannelItem) navigator).navigateBack(true);
        }
    }

    /** The content item the user selected last on this screen, or null. */
    public com.symerex.client.connect.core.datasources.ContentData selectedContent;

    /**
     * Opens the page of the network [content] stands for; the page reads the network's id and
     * title from the "network" and "network_title" arguments.
     */
    public void openNetwork(com.symerex.client.connect.core.datasources.ContentData content) {
        if (content == null || !(navigator instanceof com.symerex.client.connect.tv.TvNavigator)) {
            return;
        }
        com.symerex.client.connect.tv.TvNavigator tvNavigator = (com.symerex.client.connect.tv.TvNavigator) navigator;
        android.os.Bundle args = new android.os.Bundle();
        args.putString("network", content.id);
        args.putString("network_title", content.getTitle());
        tvNavigator.navigate(tvNavigator.createDestination(content, args));
    }

    /** Same as openNetwork. */
    public void openNetworkPage(com.symerex.client.connect.core.datasources.ContentData content) {
        openNetwork(content);
    }

    /** Opens the page of the (streaming) service with this id; nothing when the id is empty. */
    public void openService(String serviceId) {
        if (serviceId == null || serviceId.isEmpty() || !(navigator instanceof com.symerex.client.connect.tv.TvNavigator)) {
            return;
        }
        com.symerex.client.connect.core.datasources.ContentData service = new com.symerex.client.connect.core.datasources.ContentData();
        service.type = com.symerex.client.connect.core.datasources.ContentData.Type.SERVICE;
        service.typeName = "service";
        service.id = serviceId;
        service.serviceId = serviceId;
        com.symerex.client.connect.tv.TvNavigator tvNavigator = (com.symerex.client.connect.tv.TvNavigator) navigator;
        android.os.Bundle args = new android.os.Bundle();
        args.putString("service", serviceId);
        tvNavigator.navigate(tvNavigator.createDestination(service, args));
    }

    /** Same as openService. */
    public void openServicePage(String serviceId) {
        openService(serviceId);
    }

    /** The screen gained or lost the focus of the menu. */
    public void onFocusChanged(boolean hasFocus) {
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
