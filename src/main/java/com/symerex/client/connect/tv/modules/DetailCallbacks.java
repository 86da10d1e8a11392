/*
 * Links the series options overlay callbacks to a ModuleContainerFragment. While an overlay shows,
 * the page title is hidden. When the overlay hides, the title returns if the first row is
 * selected, focus scrolling is reapplied, and content info and a screen view are reported. A
 * selection change rebinds the inline actions to the ListRow at the current section position.
 * Choosing content opens its details, with the network passed when one resolves, and fills
 * navigation analytics from the fragment's referrer info.
 */
package com.symerex.client.connect.tv.modules;

import android.os.Bundle;
import android.view.View;

import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.ListRow;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.log.event.payload.NavigationInfo;
import com.symerex.client.connect.core.log.event.payload.ReferrerInfo;
import com.symerex.client.connect.core.ui.ContentUiUtils;
import com.symerex.client.connect.tv.TvNavigator;

import app.content.GuideOverlay;
import app.util.CoreUtils;

public final class DetailCallbacks extends SeriesOptionsNavigator.Callbacks {
    public final ModuleContainerFragment fragment;

    public DetailCallbacks(ModuleContainerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final RowsSupportFragment get() {
        return fragment.modulesFragment.getRowsSupportFragment();
    }

    @Override
    public final void onOverlayShown(GuideOverlay overlay) {
        fragment.modulesFragment.getTitleView().setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onOverlayHidden(GuideOverlay overlay) {
        ModuleContainerFragment owner = fragment;
        FullViewTitleFragment modulesFragment = owner.modulesFragment;
        androidx.leanback.app.RowsSupportFragment browseFragment = modulesFragment.getRowsSupportFragment();
        // A missing rows fragment maps to -1, so the title returns only when row 0 is actually
        // selected. For example, with row 2 selected the title stays invisible.
        if ((browseFragment != null ? browseFragment.getSelectedPosition() : -1) == 0) {
            modulesFragment.getTitleView().setVisibility(View.VISIBLE);
        }
        // Runs on every hide, whatever row is selected.
        owner.applyFocusScrollStrategy();

        Logger2.getInstance().contentInfo.updateContentData(owner.selectedContent);
        CoreUtils.trackScreenView(owner.getPageName());
    }

    @Override
    public final void onSelectionChanged() {
        final ModuleContainerFragment owner = fragment;
        // Only ListRow rows are bound to the inline actions. Other row kinds at sectionPosition are
        // ignored.
        if (owner.adapter.get(owner.sectionPosition) instanceof ListRow) {
            ListRow row = ((ListRow) owner.adapter.get(owner.sectionPosition));
            owner.contentActions.bindRow(row);
        }
    }

    @Override
    public final void onContentSelected(ContentData content) {
        Bundle args = new Bundle();
        ModuleContainerFragment owner = fragment;
        String startFrom = ContentUiUtils.getNetwork(content, owner.networkId);
        // The network argument is added only when one resolves; otherwise details open with an
        // empty bundle.
        if (startFrom != null) {
            args.putString("network", startFrom);
        }
        ((TvNavigator) owner.navigator).openDetails(content, args);
        // Details are opened first. Analytics are filled only when a section is current and the
        // content is non-null.
        if (owner.currentSection != null) {
            if (content != null) {
                    NavigationInfo ni = Logger2.getInstance().navigationInfo;
                    // Navigation info is reset first so fields from an earlier tile are cleared.
                    // Template and item position come from the fragment's referrerInfo, which must
                    // be non-null on this path.
                    ni.resetNavigationInfo();
                    ni.TileType = NavigationInfo.getTileType(content);
                    ni.TileName = content.title;
                    ReferrerInfo referrerInfo = owner.referrerInfo;
                    ni.TemplateID = referrerInfo.ReferrerSourceTemplateId;
                    ni.ItemPosition = referrerInfo.ReferrerSourceListItemPosition;
                    Logger2.getInstance().contentInfo.fillTileSelectedContentInfo(content);
                    Logger2.getInstance().referrerInfo.fillWith(referrerInfo);
                }
            }
        }
    }
