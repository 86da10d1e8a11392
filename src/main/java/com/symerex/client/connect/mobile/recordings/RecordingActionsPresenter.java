/*
 * Handles recording actions on mobile by opening screens, dialogs, overlays and modals, and passes
 * refresh, pause, resume and reload to a RecordingPresenterView. release drops that presenter.
 * showModal checks for null, but refresh, pause, resume and reload dereference it directly, so
 * they must run before release. showPlaybackOptions blocks its thread until the asset source
 * finishes loading, then shows an overlay only when assets were found. The single-episode and
 * padding record actions are passed to a TvRecordingActionHandler built on the same context.
 */
package com.symerex.client.connect.mobile.recordings;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import alert.AlertBuilder;
import alert.AlertDialogs;

import app.core.AppComponent;
import app.playback.overlay.PlaybackItemBinder;
import app.playback.overlay.PlaybackOverlayBinder;
import app.support.AppHelpers;
import app.util.CoreUtils;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.SwitchingCallback;
import com.symerex.client.connect.core.device.DismissHandler;
import com.symerex.client.connect.core.epg.EpgCallbackAdapter;
import com.symerex.client.connect.core.models.SharedAssetContentSource;
import com.symerex.client.connect.core.recording.PostRollDurationAction;
import com.symerex.client.connect.core.recording.RecordingActionHandler2;
import com.symerex.client.connect.core.recording.RecordingActionSwitch;
import com.symerex.client.connect.core.recording.RecordingCallback;
import com.symerex.client.connect.core.recording.RecordingDialogListener;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.connect.core.recording.RecordingOptions;
import com.symerex.client.connect.core.recording.RecordingPresenterView;
import com.symerex.client.connect.core.recording.RecordingStateListener;
import com.symerex.client.connect.core.recording.SeriesRecordingModel;
import com.symerex.client.connect.core.ui.ModalFragment;
import com.symerex.client.connect.core.ui.OverlayDialog;
import com.symerex.client.connect.core.util.ImmutableMap;
import com.symerex.client.connect.mobile.ui.SeriesRecordingOptionsFlowFragment;
import com.symerex.client.connect.mobile.util.ScreenUtils;
import com.symerex.client.util.StringUtils;
import com.summitbroadband.tv.platform.R;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import observers.ActionObserver;
import observers.QueueSubscriber;

import rx.internal.operators.NotificationLite;
import rx.Observable;

import rx.Subscription;

import ui.actions.ActionUtils;

public final class RecordingActionsPresenter extends RecordingActionHandler2 {

  /**
   * Set to null by release; showModal is the only method here that tolerates that.
   */
  public RecordingPresenterView presenter;

  public RecordingActionsPresenter(Context context, RecordingPresenterView presenter) {
    super(context);
    this.presenter = presenter;
  }

  @Override
  public final void refresh() {
    this.presenter.refresh();
  }

  @Override
  public final void release() {
    // The null check makes a second release harmless.
    if (this.presenter != null) {
      this.presenter = null;
    }
  }

  @Override
  public final void pause() {
    this.presenter.pause();
  }

  @Override
  public final void resume() {
    this.presenter.resume();
  }

  @Override
  public final void openSeriesDetails(ContentData content, RecordingStateListener listener) {
    // The listener is notified before the details screen opens.
    RecordingActionHandler2.notifyCallback(listener);
    String series_id = content.seriesId;
    // Fills the series id into the path resource, then appends the suffix derived from the
    // content.
    String path = ActionUtils.format(ActionUtils.context.getString(R.string.path_series_recording_details), series_id);
    String suffix = ActionUtils.getPathSuffix(content);
    // The context is cast to Activity here and in showPlaybackOptions, so this handler must be
    // built with an Activity.
    AppHelpers.startActivity((Activity)this.context, path + suffix);
  }

  @Override
  public final void confirmAndRecord(final ContentData content, boolean confirm, final RecordingOptions options, final PostRollDurationAction postRoll) {
    // Bundles the options and post-roll for both paths: the confirmation dialog's callback or the
    // modal.
    final PendingRecording pendingRecording = new PendingRecording();
    pendingRecording.options = options;
    pendingRecording.postRoll = postRoll;
    // With confirm, a cancelable yes/no dialog is shown and its callback receives the pending
    // recording; without it, the modal is shown at once.
    if (confirm) {
      AlertDialogs.DialogConfigBuilder dcb = new AlertDialogs.DialogConfigBuilder();
      dcb.titleRes = R.string.extend_confirmation_title;
      dcb.messageRes = R.string.extend_confirmation_message;
      dcb.setButtons(R.string.yes, -1, R.string.no);
      dcb.cancelable = true;
      dcb.callback = new RecordingCallback(2, this, pendingRecording);
      dcb.show();
    } else {
      this.showModal(pendingRecording);
    }

  }

  @Override
  public final void showPlaybackOptions(ContentData content, RecordingStateListener listener) {
    ScreenUtils screenUtils = ScreenUtils.instance;
    Activity activity = (Activity)this.context;
    View container = activity.findViewById(android.R.id.content);
    RecordingPresenterView presenter = this.presenter;
    SharedAssetContentSource dataSource = new SharedAssetContentSource(content);
    Observable<ContentData> observable = dataSource.load();
    ActionObserver observer = new ActionObserver(new SwitchingCallback(4), new EpgCallbackAdapter(7));
    LinkedBlockingQueue queue = new LinkedBlockingQueue<>();
    // The subscriber puts each notification from the source into the queue, where the loop below
    // reads them in order.
    Subscription subscription = observable.subscribe(new QueueSubscriber(queue));
    // Block until the source has delivered all of its notifications
    try {
      Object notification;
      // poll is tried first and take blocks only when the queue is empty. NotificationLite.accept
      // replays each notification on the observer and returns true for a terminal one (completed
      // or error), which ends the loop.
      do {
        notification = queue.poll();
        if (notification == null) {
          notification = queue.take();
        }
      } while (!NotificationLite.accept(observer, notification));
    } catch (InterruptedException e) {
      // Restores the interrupt flag and reports the interruption to the observer as an error.
      Thread.currentThread().interrupt();
      observer.onError(e);
    } finally {
      // Runs whether loading finished or was interrupted, so the subscription never outlives this
      // call.
      subscription.unsubscribe();
    }
    ArrayList assets = dataSource.assets;
    ArrayList extraAssets = dataSource.extraAssets;
    // The overlay is shown only if at least one of the two asset lists has items; otherwise this
    // method shows nothing and the listener is not used.
    boolean noItemsLoaded = StringUtils.isEmpty(assets) && StringUtils.isEmpty(extraAssets);
    if (!noItemsLoaded) {
      PlaybackOverlayBinder binder = new PlaybackItemBinder(presenter, listener);
      final OverlayDialog overlayView = new OverlayDialog(activity);
      // Inflated against the activity's content view to get layout params, without attaching to
      // it.
      View view = LayoutInflater.from(activity).inflate(R.layout.assets_options_overlay, (ViewGroup)container, false);
      PlaybackOverlayBinder.ViewHolder itemHolder = new PlaybackOverlayBinder.ViewHolder(view);
      overlayView.setContentView(view);
      itemHolder.closeButton.setOnClickListener(new androidx.media3.ui.i_2(screenUtils, 8));
      overlayView.setOnDismissListener(new DismissHandler(listener, 5));
      binder.bindOverlay(assets, extraAssets, itemHolder, activity);
      // The screen view is tracked only when the overlay is actually shown.
      screenUtils.showOverlay(overlayView);
      CoreUtils.trackScreenView("Recording Program Options");
    }

  }

  @Override
  public final void showSeriesOptions(SeriesRecordingModel model, RecordingStateListener listener) {
    SeriesRecordingOptionsFlowFragment fragment = new SeriesRecordingOptionsFlowFragment();
    fragment.model = model;
    fragment.listener = listener;
    // The fragment gets this handler as its actions, then goes through showModal, so nothing
    // appears after release.
    fragment.actions = this;
    showModal(fragment);
  }

  @Override
  public final void confirmTimeAvailable(RecordingActionSwitch actionSwitch, RecordingStateListener listener) {
    // A negative quota is clamped, so -15 is shown as "0".
    long timeAvailable = Math.max(RecordingManager.getQuota().time_available, 0L);
    AlertBuilder dcb = this.createDialogBuilder(listener);
    dcb.titleRes = R.string.are_you_sure_alert_title;
    // Fills {TIME_AVAILABLE} and {CARRIER_PHONE_NUMBER} in the alert text from the clamped value
    // and the carrier number string.
    dcb.message = ((AppComponent) AppManager.appComponent).getStrings().getFormatted(R.string.time_available_alert_message,
       ImmutableMap.of("{TIME_AVAILABLE}", String.valueOf(timeAvailable), "{CARRIER_PHONE_NUMBER}",
          ((AppComponent) AppManager.appComponent).getStrings().getString(R.string.carrier_phone_number)));
    dcb.positiveRes = R.string.rec_alert_continue;
    dcb.negativeRes = R.string.rec_alert_cancel;
    dcb.cancelable = true;
    // Only the positive button gets a callback.
    dcb.positiveCallback = new RecordingDialogListener(0, actionSwitch, this, listener);
    dcb.show();
  }

  @Override
  public final void reload() {
    this.presenter.reload();
  }

  /** Tells the user the record action failed. */
  @Override
  public final void showRecordingError() {
    showToast(getDataProvider().getString(R.string.cannot_record_content_message));
  }

  /** Runs the record request (e.g. the retry of an error); its controller reports the outcome. */
  @Override
  public final void handleRecordAction(com.symerex.client.connect.core.recording.RecordingRequest request, RecordingStateListener callback) {
    request.call();
  }

  /** Asks for the post-roll padding of the content's recording and records with it. */
  @Override
  public final void recordWithPadding(ContentData content, RecordingStateListener callback) {
    // A new handler with null second and third arguments is built for each call, sharing this
    // context.
    new com.symerex.client.connect.tv.settings.recording.TvRecordingActionHandler(this.context, null, null)
        .recordWithPadding(content, callback);
  }

  /** Records the single episode (or program) of the content. */
  @Override
  public final void recordEpisode(ContentData content, RecordingStateListener callback) {
    new com.symerex.client.connect.tv.settings.recording.TvRecordingActionHandler(this.context, null, null)
        .recordItem(content, callback);
  }

  /** Records with the chosen options (see {@link #confirmAndRecord}). */
  @Override
  public final void recordSeriesWithOptions(ContentData content, boolean confirm, RecordingOptions options, PostRollDurationAction postRoll) {
    confirmAndRecord(content, confirm, options, postRoll);
  }

  @Override
  public final void showModal(ModalFragment modal) {
    // Reads the field once, so the null check and the call see the same value.
    RecordingPresenterView presenter = this.presenter;
    if (presenter != null) {
      presenter.showModal(modal);
    }
  }
}
