/*
 * Leanback details fragment that shows the browse rows grid and its title. It watches which direct
 * child takes focus, and uses that to slide the grid in or out and to show or hide the title. It
 * keeps its own state bundle across view destruction, so a hidden title stays hidden when the view
 * is rebuilt. It pauses image loading while the grid scrolls. The host sets contentOffsetRes
 * before onStart, which applies it as the rows fragment's alignment.
 */
package app.browse;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.app.DetailsSupportFragment;
import androidx.leanback.widget.BrowseFrameLayout;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.VerticalGridView;

import app.ui.ViewSetup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.symerex.client.connect.tv.modules.FullViewTitleView;
import com.summitbroadband.tv.platform.R;

public class BrowseAllFragment extends DetailsSupportFragment {
  public Bundle savedState;
  /**
   * Dimension resource for the rows fragment's alignment. It is read in onStart, so a host has to
   * swap it before then, as the filter layout does.
   */
  public int contentOffsetRes = R.dimen.browse_all_content_offset;
  private final ScrollPauseListener scrollPauseListener = new ScrollPauseListener();

  @Override
  public final void setupPresenter(Presenter cardPresenter) {
    // The presenter gets the shared view setup before the base class takes it.
    ViewSetup.setup(cardPresenter);
    super.setupPresenter(cardPresenter);
  }

  public final void slideUpGrid() {
    if (getRowsSupportFragment() != null && getRowsSupportFragment().getVerticalGridView() != null) {
      getRowsSupportFragment().getVerticalGridView().animateIn();
    }
  }

  public final void slideDownGrid() {
    if (getRowsSupportFragment() != null && getRowsSupportFragment().getVerticalGridView() != null) {
      getRowsSupportFragment().getVerticalGridView().animateOut();
    }
  }

  @Override
  public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    BrowseFrameLayout view = (BrowseFrameLayout) super.onCreateView(inflater, container, savedInstanceState);
    if (view != null) {
      view.setOnChildFocusListener(new BrowseFrameLayout.OnChildFocusListener() {
        @Override
        public final void onRequestChildFocus(View child, View focused) {
          // Acts only when focus moves to a different direct child. Reaching the details root
          // slides the grid in. Reaching the video surface slides it out and hides the title. Any
          // other child shows the title.
          if (child != view.getFocusedChild()) {
            if (child.getId() == R.id.details_fragment_root) {
              slideUpGrid();
            } else if (child.getId() == R.id.video_surface_container) {
              slideDownGrid();
              showTitle(false);
            } else {
              showTitle(true);
            }
          }
        }

        @Override
        public final boolean onRequestFocusInDescendants(int direction, android.graphics.Rect previouslyFocusedRect) {
          // Returning false leaves descendant focus search to the layout's own handling.
          return false;
        }
      });
    }
    return view;
  }

  @Override
  public final void onDestroyView() {
    // A fresh bundle captures state before the view goes. onViewCreated falls back to it when the
    // view is rebuilt without a system bundle.
    savedState = new Bundle();
    onSaveInstanceState(savedState);
    super.onDestroyView();
  }

  @Override
  @SuppressLint("RestrictedApi")
  public void onStart() {
    super.onStart();
    if (getRowsSupportFragment() != null) {
      getRowsSupportFragment().setAlignment(getContext().getResources().getDimensionPixelSize(contentOffsetRes));
      VerticalGridView verticalGridView = getRowsSupportFragment().getVerticalGridView();
      verticalGridView.setHorizontalSpacing(0);
      // Removing first keeps a repeated start from registering the same listener twice.
      verticalGridView.removeOnScrollListener(scrollPauseListener);
      verticalGridView.addOnScrollListener(scrollPauseListener);
    }
  }

  @Override
  public final void onStop() {
    // Resuming here means a pause left by a scroll in progress does not outlast the stop.
    super.onStop();

    // resume Fresco image loading
    Fresco.getImagePipeline().resume();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // System state wins, and the bundle from onDestroyView is used otherwise. A false titleShow
    // flag restores a hidden title.
    Bundle state = savedInstanceState != null ? savedInstanceState : savedState;
    if (state != null && !state.getBoolean("titleShow") && getTitleView() != null) {
      getTitleView().setVisibility(View.INVISIBLE);
    }
  }

  @Override
  public View onInflateTitleView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    View view = new FullViewTitleView(getContext(), false);
    int margin = getResources().getDimensionPixelSize(R.dimen.browse_grid_padding_left_right);
    int padding = getResources().getDimensionPixelSize(R.dimen.title_padding_left);
    // The left edge uses the title padding; top, right and bottom use the grid's side padding.
    view.setPadding(padding, margin, margin, margin);
    return view;
  }
}
