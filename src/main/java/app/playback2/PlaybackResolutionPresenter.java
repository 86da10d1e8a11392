/*
 * Gives RecordingItem what it needs to act on a TV screen: an application context, a way to play
 * content, and an alert for a program that is no longer airing. Every method reaches the screen
 * through the one navigator passed to the constructor, cast to ChannelItem, so that navigator has
 * to be a ChannelItem. playContent opens a PlaybackOptionsOverlayFragment for the content instead
 * of starting playback directly.
 */
package app.playback2;

import android.content.Context;

import alert.AlertBuilderFactory;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.CallbackDispatcher;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.tv.ChannelItem;
import com.symerex.client.connect.tv.menu.MenuNavigator;
import com.symerex.client.connect.tv.playback.PlaybackOptionsOverlayFragment;
import com.summitbroadband.tv.platform.R;

import app.core.AppComponent;

import resolution.RecordingItem;

import styles.TextStyleBuilder;

public final class PlaybackResolutionPresenter extends RecordingItem {
    public final MenuNavigator navigator;

    /** The navigator the presenter shows its screens on. */
    public MenuNavigator getPresenter() {
        // getPresenter and getOwner both return this same navigator.
        return navigator;
    }

    /** The screen that asked for the playback (the navigator). */
    public MenuNavigator getOwner() {
        return navigator;
    }

    public PlaybackResolutionPresenter(MenuNavigator presenter) {
        this.navigator = presenter;
    }

    @Override
    public final Context getContext() {
        MenuNavigator presenter = this.navigator;
        // Returns null when no activity is attached. Otherwise it returns the application context
        // rather than the activity, so callers do not hold on to the activity.
        if (((ChannelItem) presenter).getActivity() != null) {
            return ((ChannelItem) presenter).getActivity().getApplicationContext();
        }
        return null;
    }

    @Override
    public final void playContent(ContentData contentData) {
        PlaybackOptionsOverlayFragment playbackOptionsOverlayFragment = new PlaybackOptionsOverlayFragment();
        playbackOptionsOverlayFragment.contentData = contentData;
        ((ChannelItem) this.navigator).show(playbackOptionsOverlayFragment, true);
    }

    @Override
    public final void showProgramNotAiringAlert() {
        Logger2.get().debug("NET003DEBUG", "showing program no longer airing alert (TVPlaybackResolutionPresenter)");
        // The dialog takes its title from the resource provider in AppManager.dependencies and
        // uses a MED text style at size 29. It can be dismissed by cancelling, and OK goes to a
        // CallbackDispatcher built with this presenter.
        AlertBuilderFactory.DialogConfigBuilder dialogConfigBuilder = new AlertBuilderFactory.DialogConfigBuilder();
        dialogConfigBuilder.title = ((AppComponent) AppManager.dependencies).getResourceProvider().getString(R.string.program_not_airing_alert_tile);
        TextStyleBuilder textStyleBuilder = new TextStyleBuilder("MED");
        textStyleBuilder.textSize = 29;
        dialogConfigBuilder.style = textStyleBuilder.build();
        dialogConfigBuilder.setOkButton(R.string.playback_options_alert_ok_btn, -1, -1);
        dialogConfigBuilder.cancelable = true;
        dialogConfigBuilder.okListener = new CallbackDispatcher(this, 2);
        dialogConfigBuilder.show();
    }
}
