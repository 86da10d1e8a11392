/*
 * Full-screen overlay that hosts a RecordingProgramOptionsFragment for one piece of content. The
 * caller sets contentData before the view is created. onViewCreated passes it, along with both
 * navigators, to the child fragment, which builds the recording option rows from it.
 */
package com.symerex.client.connect.tv.settings.recording;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;

import app.tv.screens.ContentRowsFragment;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.tv.menu.BaseMenuFragment;
import com.summitbroadband.tv.platform.R;

public class RecordAssetOptionsOverlayFragment extends BaseMenuFragment {
    /**
     * Read once in onViewCreated, so it must be set before the view is created.
     */
    public ContentData contentData;

    @Override
    public final String getScreenName() {
        return "Record Asset Options Overlay";
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.fullScreen = true;
        return layoutInflater.inflate(R.layout.tv_full_view_record_asset_options_fragment, viewGroup, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        FragmentManager childFragmentManager = getChildFragmentManager();
        // The tag check skips adding the child when one already exists, for example after the
        // fragment's state is restored, so the options never appear twice.
        if (childFragmentManager.findFragmentByTag("RecordAssetOptionsOverlayTag") == null) {
            RecordingProgramOptionsFragment recordingProgramOptionsFragment = new RecordingProgramOptionsFragment();
            ((ContentRowsFragment) recordingProgramOptionsFragment).menuController = this.menuNavigator;
            ((ContentRowsFragment) recordingProgramOptionsFragment).screenNavigator = screenNavigator;
            ((ContentRowsFragment) recordingProgramOptionsFragment).contentData = this.contentData;
            androidx.fragment.app.FragmentTransaction transaction = childFragmentManager.beginTransaction();
            transaction.replace(R.id.record_asset_options_fragment_container, recordingProgramOptionsFragment, "RecordAssetOptionsOverlayTag");
            transaction.commit();
        }
    }
}
