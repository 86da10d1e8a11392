/*
 * Connects the inline info module to a browse screen. It hands the module the screen's rows
 * fragment, and hides the title while an overlay shows over the first row, restoring it
 * afterwards. It also opens and logs clicked content, and rebinds the last clicked row on refresh.
 * get and the overlay calls reach through the fragment's browseAllFragment, so they depend on
 * onViewCreated having set it.
 */
package app.browse;

import android.os.Bundle;
import android.view.View;

import androidx.leanback.app.RowsSupportFragment;

import app.content.GuideOverlay;
import app.util.CoreUtils;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.ui.NetworkNames;
import com.symerex.client.connect.tv.ChannelItem;
import com.symerex.client.connect.tv.modules.InlineModuleFactory;

/** Callbacks wiring between the {@link BrowseBaseFragment} and its inline module host. */
public final class BrowseHostCallbacks extends InlineModuleFactory.Host {
  public final BrowseBaseFragment fragment;

  public BrowseHostCallbacks(BrowseBaseFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final RowsSupportFragment get() {
    return fragment.browseAllFragment.getRowsSupportFragment();
  }

  @Override
  public final void onOverlayShown(GuideOverlay guideOverlay) {
    BrowseAllFragment browseAllFragment = fragment.browseAllFragment;
    RowsSupportFragment rowsFragment = browseAllFragment.getRowsSupportFragment();
    // The position is -1 without a rows fragment, so the title is touched only when the first row
    // is selected.
    int selected = rowsFragment != null ? rowsFragment.getSelectedPosition() : -1;
    if (selected == 0) {
      View titleView = browseAllFragment.getTitleView();
      if (titleView != null) {
        titleView.setVisibility(View.INVISIBLE);
      }
    }
  }

  @Override
  public final void onContentClicked(ContentData content) {
    Bundle extras = new Bundle();
    String networkName = NetworkNames.resolve(content, fragment.sectionKey);
    // The network extra is added only when a name resolves for the content within this section.
    if (networkName != null) {
      extras.putString("network", networkName);
    }
    ((ChannelItem) fragment.menuNavigator).openContent(content, extras);

    // Logging looks up the tile's index in the fragment's contentItems.
    fragment.logContentSelected(content);
  }

  @Override
  public final void onRefresh() {
    // selectedRow is the row of the last clicked content card; it stays null until a click.
    fragment.moduleHost.bindCard(fragment.selectedRow);
  }

  @Override
  public final void onOverlayHidden(GuideOverlay guideOverlay) {
    BrowseAllFragment browseAllFragment = fragment.browseAllFragment;
    RowsSupportFragment rowsFragment = browseAllFragment.getRowsSupportFragment();
    int selected = rowsFragment != null ? rowsFragment.getSelectedPosition() : -1;
    if (selected == 0) {
      View titleView = browseAllFragment.getTitleView();
      if (titleView != null) {
        titleView.setVisibility(View.VISIBLE);
      }
    }

    // Closing the overlay refreshes analytics content info with the focused item and records a
    // screen view.
    Logger2.getInstance().contentInfo.updateContentData(fragment.selectedContent);
    String screenName = fragment.getScreenName();
    CoreUtils.trackScreenView(screenName);
  }
}
