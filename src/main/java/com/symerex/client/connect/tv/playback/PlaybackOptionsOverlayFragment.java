/*
 * Hosts PlaybackOptionsFragment as a child inside an overlay menu screen. On view creation it
 * either creates the child or picks up the existing child by a fixed tag. A new child is given
 * this overlay's menu interface, playback host, start-over option and content data. Back closes
 * the overlay through the ChannelItem menu interface.
 */
package com.symerex.client.connect.tv.playback;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.models.StartOverPlaybackOptionModel;
import com.symerex.client.connect.tv.ChannelItem;
import com.symerex.client.connect.tv.menu.BaseMenuFragment;
import com.summitbroadband.tv.platform.R;

public class PlaybackOptionsOverlayFragment extends BaseMenuFragment {

    /**
     * startOverOption and contentData must be set before onViewCreated, because they are read only
     * when a new child is created there.
     */
    public StartOverPlaybackOptionModel startOverOption;

    public ContentData contentData;

    public PlaybackOptionsFragment optionsFragment;

    /**
     * optionsFragment is assigned only in onViewCreated, so back does nothing before the view
     * exists.
     */
    @Override
    public final void onBackPressed() {
        // Back closes the overlay only when this instance holds the options fragment.
        if (optionsFragment != null) {
            ((ChannelItem) uiFragmentInterface).closeOverlay(true);
        }
    }

    @Override
    public final String getScreenName() {
        return "Playback Options Overlay";
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The overlay flag is set before inflating, so the base menu treats this screen as an
        // overlay from its first view.
        isOverlay = true;
        return inflater.inflate(R.layout.playback_options_overlay_fragment, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {

        FragmentManager fragmentManager = getChildFragmentManager();
        // The tag lookup keeps a second child from being added when the child manager already
        // holds one. In that case the existing instance is reused as optionsFragment.
        if (fragmentManager.findFragmentByTag("PlaybackOptionsOverlayTag") == null) {
            optionsFragment = new PlaybackOptionsFragment();

            optionsFragment.menuController = this.uiFragmentInterface;
            optionsFragment.screenNavigator = this.playbackHost;

            optionsFragment.startOverOption = this.startOverOption;
            optionsFragment.contentData = this.contentData;

            androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.playback_options_fragment_container, optionsFragment, "PlaybackOptionsOverlayTag");
            transaction.commit();
        } else {
            optionsFragment = (PlaybackOptionsFragment) fragmentManager.findFragmentByTag("PlaybackOptionsOverlayTag");
        }
    }
}
