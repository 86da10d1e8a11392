/*
 * Presents each CatchupItem as a channel row: a logo thumbnail, an optional index label, a
 * right-to-left grid of the row's items and an inline container. Binding ties the holder to the
 * item owner's adapter through dataObserver, so the whole row shows or hides as that adapter gains
 * or loses items, and attaches scrollListener, which reports selections to selectionListener and
 * toggles the fade overlay. Unbinding removes both, so each bind must be paired with an unbind.
 */
package app.catchup;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.BaseGridView;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.OnChildViewHolderSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowPresenter;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.symerex.client.connect.core.featureflags.FeatureFlags;
import com.symerex.client.connect.core.inline.SimpleInlineContainer;
import com.symerex.client.connect.core.util.FrescoImage;
import com.symerex.client.rest.data.ImageData;
import com.summitbroadband.tv.platform.R;

import java.util.ArrayList;

import format.ChannelLabels;
import functions.PositionCallback;

public final class CatchupRowPresenter extends ListRowPresenter {

  public PositionCallback<Integer, CatchupItem> selectionListener;

  @Override
  public final RowPresenter.ViewHolder createRowViewHolder(ViewGroup viewGroup) {
    // The inflated layout wraps the standard list row: super builds its grid inside
    // list_row_presenter_container, that view is added to the container, and CatchupViewHolder
    // reuses the same grid view.
    ViewGroup containerView = (ViewGroup) androidx.appcompat.widget.j_2.d(viewGroup, R.layout.tv_catchup_row, viewGroup, false);
    ViewGroup innerContainer = (ViewGroup) containerView.findViewById(R.id.list_row_presenter_container);
    ListRowPresenter.ViewHolder genericVh = (ListRowPresenter.ViewHolder) super.createRowViewHolder(innerContainer);
    innerContainer.addView(genericVh.view);
    return new CatchupViewHolder(containerView, genericVh, this);
  }

  @Override
  public final void onBindRowViewHolder(RowPresenter.ViewHolder holder, Object object) {
    super.onBindRowViewHolder(holder, object);
    CatchupViewHolder vh = (CatchupViewHolder) holder;
    CatchupItem item = (CatchupItem) object;

    bindThumb(vh, item);
    bindIndex(vh, item);
    updateVisibility(item, vh);

    // Registered on each bind so updateVisibility follows adapter changes while bound;
    // onUnbindRowViewHolder unregisters it.
    item.owner.adapter.registerObserver(vh.dataObserver);
    // The listener list is created lazily, which is why t checks it for null.
    // An ArrayList accepts duplicates, so binding twice without t adds this listener twice.
    vh.getGridView().addOnChildViewHolderSelectedListener(vh.scrollListener);
  }

  @Override
  public final void onUnbindRowViewHolder(RowPresenter.ViewHolder vh) {
    CatchupViewHolder holder = (CatchupViewHolder) vh;
    CatchupItem item = (CatchupItem) holder.getRowObject();
    // Removed before the super call, while getRowObject() still returns the bound item whose
    // adapter holds the observer.
    item.owner.adapter.unregisterObserver(holder.dataObserver);
    holder.getGridView().removeOnChildViewHolderSelectedListener(holder.scrollListener);

    super.onUnbindRowViewHolder(vh);
  }

  @Override
  public final int getRecycledPoolSize(Presenter row) {
    // Caps the recycled view pool at five holders for each child presenter.
    return 5;
  }

  private void bindIndex(CatchupViewHolder vh, CatchupItem item) {
    boolean shouldShowIndex = FeatureFlags.isChannelIndexEnabled();
    if (shouldShowIndex) {
      String channelIndex = ChannelLabels.indexText(item.channel);
      vh.channelIndex.setText(channelIndex);
    }
  }

  private void bindThumb(CatchupViewHolder vh, CatchupItem item) {
    int width = R.integer.epg_channel_logo_width;
    int height = R.integer.epg_channel_logo_height;
    FrescoImage.ImageRequestBuilder builder = new FrescoImage.ImageRequestBuilder(vh.thumb);
    builder.setImage(new ImageData(item.channel.thumbnailId,
                             item.channel.thumbnailFormats,
                             "thumbnail"));
    builder.setSize(width, height);
    builder.aspect = FrescoImage.ImageAspect.LOGO;
    builder.load();
  }

  public static void updateVisibility(CatchupItem item, CatchupViewHolder vh) {
    // An empty adapter means the channel has no catchup programs: every part of the row is hidden
    // and the row made unfocusable, so focus navigation passes over it.
    boolean shouldBeVisible = item.owner.adapter.size() > 0;
    int newVisibility = shouldBeVisible ? View.VISIBLE : View.GONE;
    vh.container.setVisibility(newVisibility);
    vh.thumb.setVisibility(newVisibility);
    vh.channelIndex.setVisibility(newVisibility);
    vh.separator.setVisibility(newVisibility);
    vh.view.setVisibility(newVisibility);
    vh.view.setFocusable(shouldBeVisible);
  }

  public final class CatchupViewHolder extends ListRowPresenter.ViewHolder {
    public final TextView channelIndex;
    public final View fadeOverlay;
    public final View separator;
    public final SimpleInlineContainer inlineContainer;
    public final SimpleDraweeView thumb;
    public final ViewGroup container;

    public final ObjectAdapter.DataObserver dataObserver = new ObjectAdapter.DataObserver() {
      @Override
      public final void onChanged() {
        CatchupViewHolder vh = CatchupViewHolder.this;
        updateVisibility((CatchupItem) vh.getRowObject(), vh);
      }
    };

    public final OnChildViewHolderSelectedListener scrollListener = new OnChildViewHolderSelectedListener() {
      @Override
      public final void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder holder, int pos, int subPosition) {
        // Read from the presenter at each selection, so a listener set after holders exist still
        // receives callbacks.
        PositionCallback<Integer, CatchupItem> listener = selectionListener;
        if (listener != null) {
          listener.onSelected(pos, (CatchupItem) CatchupViewHolder.this.getRowObject());
        }

        // Positions 0 and 1 hide the overlay; from position 2 on it is shown.
        int overlayVisibility = pos < 2 ? View.GONE : View.VISIBLE;
        fadeOverlay.setVisibility(overlayVisibility);
      }
    };

    public CatchupViewHolder(ViewGroup containerView, ListRowPresenter.ViewHolder genericVh, ListRowPresenter owner) {
      super(containerView, genericVh.getGridView(), owner);
      // Items run right to left, so position 0 sits at the right edge of the row.
      getGridView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
      this.container = (ViewGroup) containerView.findViewById(R.id.list_row_presenter_container);
      this.thumb = (SimpleDraweeView) containerView.findViewById(R.id.channel_thumb);
      this.channelIndex = (TextView) containerView.findViewById(R.id.channel_index);
      this.fadeOverlay = containerView.findViewById(R.id.fade_overlay);
      this.separator = containerView.findViewById(R.id.separator);
      // Each holder gets its own inline container, added to the layout's placeholder and given the
      // catchup negative top margin.
      this.inlineContainer = new SimpleInlineContainer(containerView.getContext());
      ViewGroup inlineContainerPlaceholder = (ViewGroup) containerView.findViewById(
          R.id.inline_injection_container);
      inlineContainerPlaceholder.addView(inlineContainer.getView());

      inlineContainer.setNegativeTopMargin(R.dimen.tv_inline_negative_top_padding_catchup);
    }

  }
}
