/*
 * Presents content tiles in playback menus and decides what a click does. The startFragment flag
 * switches the presenter to direct play: it hides the detail progress bar, reports isDirectPlay,
 * and starts playback through PlaybackLauncher.checkAndStart with a forced-start request. Tiles
 * also get accessibility descriptions built from the program, episode, air time, duration, channel
 * and subscription data. Clicking a program that has not yet aired, with background video on,
 * shows an alert instead of playing it.
 */
package com.symerex.client.connect.tv.playback;

import android.view.View;

import androidx.media3.exoplayer.b0_2;

import alert.AlertBuilder;
import alert.AlertBuilderFactory;
import alertcodes.AlertCodeBuilder;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.ui.ToastHelper;
import com.symerex.client.connect.core.util.ConnectUtils;
import com.symerex.client.connect.tv.ChannelItem;
import com.symerex.client.connect.tv.PlaybackHost;
import com.symerex.client.connect.tv.menu.MenuNavigator;
import com.symerex.client.util.StringUtils;
import com.summitbroadband.tv.platform.R;

import app.playback2.PlaybackLauncher;
import playbacklaunch.PlaybackRequest;
import views.DetailViews;
import views.TileDescription;
import views.TilePresenter;

public final class PlaybackTilePresenter extends TilePresenter {
    public final MenuNavigator fragment;
    /**
     * The playback host passed to PlaybackLauncher together with the menu on every click that
     * starts playback.
     */
    public final PlaybackHost showCta;
    public final boolean startFragment;

    public PlaybackTilePresenter(MenuNavigator fragment, PlaybackHost showCta,
                                 boolean startFragment) {
        this.fragment = fragment;
        this.showCta = showCta;
        this.startFragment = startFragment;
    }

    /** The menu the tiles' screens are opened in (the same as fragment). */
    public final MenuNavigator getMenuNavigator() {
        return fragment;
    }

    @Override
    public final void picker(DetailViews presenter, ContentData item) {
        // In direct play the progress bar is hidden, and the parent's picker is not run.
        if (startFragment) {
            presenter.getProgressBar().setVisibility(View.GONE);
        } else {
            super.picker(presenter, item);
        }
    }

    @Override
    public final void action(DetailViews viewHolder, TileDescription tileDescription) {
        View subtitleView = viewHolder.getSubtitleView();
        // The subtitle description alternates the tile's fields with ':' entries, and the
        // localized 'on' word comes just before the channel name.
        subtitleView.setContentDescription(StringUtils.join(
                                tileDescription.programTitle, ":",
                                tileDescription.episodeTitle, ":",
                                tileDescription.airTime, ":",
                                tileDescription.duration, ":",
                                dictionary.getString(R.string.accessibility_on), tileDescription.channelName, ":",
                                tileDescription.channelNumber));

        // Subscribed tiles get the subscribed label only when ConnectUtils allows it, and an empty
        // string otherwise. Unsubscribed tiles always get the subscription-required text.
        String subscriptionDesc = tileDescription.isSubscribed
                ? ConnectUtils.showSubscribedLabel() ? dictionary.getString(R.string.subscribed_text) : ""
                : dictionary.getString(R.string.subscription_required_text);

        // This reads back the subtitle description set just above, so that step must come first.
        // The home label is added only for tiles that are not on home.
        viewHolder.title().setContentDescription(StringUtils.join(
                subscriptionDesc,
                dictionary.getString(R.string.play_button_title),
                viewHolder.getSubtitleView().getContentDescription(),
                tileDescription.isHome ? "" : dictionary.getString(R.string.playback_overlay_home)
        ));
    }

    @Override
    public final boolean isDirectPlay() {
        return startFragment;
    }

    @Override
    public final void onItemClicked(ContentData contentData, boolean backgroundVideo) {
        // The not-airing check runs before the other branches, so such content gets the alert even
        // in direct play.
        if (backgroundVideo && contentData.isNotYetAiring()) {
            AlertBuilder dialog = new AlertBuilderFactory.DialogConfigBuilder();
            dialog.titleResId = R.string.program_not_airing_alert_tile;

            AlertCodeBuilder alertCodeBuilder = new AlertCodeBuilder("MED");
            alertCodeBuilder.code = 29;
            dialog.alertCode = alertCodeBuilder.build();

            dialog.positiveButtonResId = R.string.playback_options_alert_ok_btn;
            dialog.cancelable = true;
            dialog.onPositiveClick = new b0_2(this, 3);
            dialog.show();
        } else if (startFragment) {
            MenuNavigator fragment = this.fragment;
            PlaybackHost callback = this.showCta;
            // Unavailable content gets a toast instead of playback. The menu is cast to
            // ChannelItem to supply the toast's Context.
            if (!contentData.isAvailable()) {
                ToastHelper.show(((ChannelItem) fragment).getContext(),
                        dictionary.getString(R.string.asset_not_available));
            } else {
                PlaybackRequest playbackRequest = new PlaybackRequest(contentData);
                playbackRequest.forceStart = true;
                PlaybackLauncher.checkAndStart(playbackRequest, fragment, callback);
            }
        } else {
            PlaybackLauncher.startPlayback(contentData, this.fragment, this.showCta, true);
        }
    }
}
