/*
 * Builds and binds recorded-episode rows for a module list. bind expects an EpisodeInfoModel item
 * and an EpisodeViewHolder, and fills the thumbnail, a title prefixed by season and episode, a
 * date range with an optional expiry note, click listeners, the divider, the discontinuity note
 * and badges. It then joins the shown texts into one accessibility description. The compact flag
 * hides the play button, drops the expiry note and skips the play click listener.
 */
package com.symerex.client.connect.mobile.recordings;

import android.app.Activity;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.modules.ModuleListener;
import app.modules.ModulePresenter;

import buttonclick.ButtonClickListener;

import com.facebook.drawee.view.SimpleDraweeView;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.models.EpisodeInfoModel;
import com.symerex.client.connect.core.presenters.BadgePresenter;
import com.symerex.client.connect.core.presenters.BadgeView;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.connect.core.util.ConnectUtils;
import com.symerex.client.connect.core.util.FrescoImage;
import com.symerex.client.connect.core.util.metadata.TokenTranslationMaps;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.Recording;
import com.symerex.client.util.StringUtils;
import com.symerex.client.util.TimeUtil;
import com.summitbroadband.tv.platform.R;

import itemclick.ItemClickListener;

import selection.PlaybackListener;

public final class EpisodeListDelegate implements ModulePresenter {

  /**
   * Fixed for the delegate, so every row it binds is either compact or not.
   */
  public final boolean compact;

  public ModuleListener listener;

  public EpisodeListDelegate(boolean compact) {
    this.compact = compact;
  }

  @Override
  public final RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
    View itemView = androidx.appcompat.widget.j_2.d(parent, R.layout.recording_episode_list_item, parent, false);
    return new EpisodeViewHolder(itemView);
  }

  @Override
  public final void bind(Object item, RecyclerView.ViewHolder holder, Activity activity, PlaybackListener playbackListener) {
    EpisodeInfoModel model = (EpisodeInfoModel)item;
    EpisodeViewHolder viewHolder = (EpisodeViewHolder)holder;
    // No image request is made when the content has no image URL.
    if (StringUtils.isNotEmpty(model.content.imageUrl)) {
      FrescoImage.ImageRequestBuilder requestBuilder = new FrescoImage.ImageRequestBuilder(viewHolder.thumbView);
      requestBuilder.setContent(model.content);
      requestBuilder.setSize(2);
      requestBuilder.load();
    }

    if (this.compact) {
      // 8 is View.GONE; the accessibility step below checks this visibility to pick which view
      // gets the description.
      viewHolder.playButton.setVisibility(8);
    }
    // Until startup is ready, the row's content description is the program id.
    if (!AppManager.bootstrap.getStartupObservable().isReady()) {
      ProgramData programInfo = model.content.programData;
      if (programInfo != null) {
        viewHolder.itemLayout.setContentDescription(programInfo.id);
      }
    }

    ContentData data = model.content;
    String season_episode = TokenTranslationMaps.translate(data, "season_and_episode");
    if (StringUtils.isNotEmpty(season_episode)) {
      // For example, a token value "S2 E5" and title "Pilot" give "S2 E5 Pilot"; an empty token
      // leaves just the title.
      viewHolder.titleView.setText((new StringBuilder()).append(season_episode).append(" ").append(data.title).toString());
    } else {
      viewHolder.titleView.setText(data.title);
    }

    Recording recording = model.content.recording;
    ProgramData programData = model.content.programData;
    // Program data is preferred, with the recording's times as fallback, so the recording must be
    // non-null when programData is null. Times are in seconds and are scaled to milliseconds, e.g.
    // 90 becomes 90000.
    long startTime = (programData != null ? programData.start_time : recording.start_time) * 1000L;
    long endTime = (programData != null ? programData.end_time : recording.end_time) * 1000L;
    String dateTimeText = androidx.leanback.transition.c_2.S(startTime, endTime);
    // The expiry note appears only on non-compact rows for expirable recordings that have a
    // nonzero expiry time.
    if (!this.compact && RecordingUtils.isRecordingExpirable(recording) && recording.expiry_time != 0L) {
      String expireOnText = TokenTranslationMaps.translate(data, "recording_expiration_time");
      String fullText = dateTimeText + " " + expireOnText;
      SpannableString text = new SpannableString(fullText);
      // start and end bound the expiry text inside the joined string; for a 10-character date
      // text, start is 11, just after the space.
      int start = fullText.indexOf(expireOnText);
      int end = start + expireOnText.length();
      // Fewer than 3 days left turns the note the highlight colour: 2 days is coloured, 3 is not.
      // Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE.
      if (TimeUtil.daysUntil(recording.expiry_time * 1000L) < 3) {
        int color = ConnectUtils.getColor(viewHolder.dateTimeView.getContext(), R.color.highlight);
        text.setSpan(new ForegroundColorSpan(color), start, end, 33);
      }

      // StyleSpan(2) is italic and is applied whether or not the colour was added.
      text.setSpan(new StyleSpan(2), start, end, 33);
      viewHolder.dateTimeView.setText(text, TextView.BufferType.SPANNABLE);
    } else {
      viewHolder.dateTimeView.setText(dateTimeText);
    }

    data = model.content;
    if (!this.compact) {
      viewHolder.playButton.setOnClickListener(new ItemClickListener(3, this, data));
    }

    // One listener serves both the metadata area and the more-actions button, so both act on the
    // same content.
    ButtonClickListener clickListener = new ButtonClickListener(4, this, data);
    viewHolder.metadataView.setOnClickListener(clickListener);
    viewHolder.moreActionsButton.setOnClickListener(clickListener);
    if (AppManager.isMobile()) {
      // 0 is View.VISIBLE: the divider shows only on mobile.
      viewHolder.dividerView.setVisibility(0);
    } else {
      viewHolder.dividerView.setVisibility(8);
    }

    // The discontinuity message is visible only for discontinued recordings.
    int discontinuityVisibility = RecordingUtils.isDiscontinued(model.content.recording) ? 0 : 8;
    viewHolder.discontinuityView.setVisibility(discontinuityVisibility);
    BadgePresenter.Binder.bind(model.content, viewHolder.badgeView);
    // Reads the texts set above, so it must run after them. The discontinuity text is included
    // only while that view is visible.
    String accessibilityString = StringUtils.joinWithSeparator(viewHolder.titleView.getText().toString(),
        viewHolder.dateTimeView.getText().toString(),
        viewHolder.discontinuityView.getVisibility() != 8 ? viewHolder.discontinuityView.getText().toString() : "");
    if (viewHolder.playButton.getVisibility() == 8) {
      // With the play button gone, the thumbnail carries the description and is marked important
      // for accessibility (1 is IMPORTANT_FOR_ACCESSIBILITY_YES); otherwise the play button
      // carries it.
      viewHolder.thumbView.setImportantForAccessibility(1);
      viewHolder.thumbView.setContentDescription(accessibilityString);
    } else {
      viewHolder.playButton.setContentDescription(accessibilityString);
    }
  }

  @Override
  public final void onAttach(RecyclerView.ViewHolder holder) {
    EpisodeViewHolder viewHolder = (EpisodeViewHolder)holder;
  }

  @Override
  public final void onDetach(RecyclerView.ViewHolder holder) {
    EpisodeViewHolder viewHolder = (EpisodeViewHolder)holder;
  }

  @Override
  public final boolean shouldSaveState() {
    return false;
  }

  @Override
  public final int getColumnsResId() {
    throw null;
  }

  /**
   * Holds every view that bind touches, looked up once when the row is inflated.
   */
  public static final class EpisodeViewHolder extends RecyclerView.ViewHolder {
    public final SimpleDraweeView thumbView;
    public final View metadataView;
    public final TextView titleView;
    public final TextView dateTimeView;
    public final View playButton;
    public final View dividerView;
    public final BadgeView badgeView;
    public final TextView discontinuityView;
    public final ImageButton moreActionsButton;
    public final RelativeLayout itemLayout;

    public EpisodeViewHolder(View view) {
      super(view);
      this.itemLayout = (RelativeLayout)view.findViewById(R.id.recording_episode_list_item);
      this.thumbView = (SimpleDraweeView)view.findViewById(R.id.recording_episode_thumb);
      this.metadataView = view.findViewById(R.id.recording_episode_metadata);
      this.playButton = view.findViewById(R.id.play_btn);
      this.titleView = (TextView)view.findViewById(R.id.recording_episode_primary_title);
      this.dateTimeView = (TextView)view.findViewById(R.id.recording_episode_date_time);
      this.dividerView = view.findViewById(R.id.episode_list_divider);
      this.badgeView = (BadgeView)view.findViewById(R.id.badge_view);
      this.discontinuityView = (TextView)view.findViewById(R.id.recording_discontinuity_msg);
      this.moreActionsButton = (ImageButton)view.findViewById(R.id.recordings_more_actions_button);
    }
  }
}
