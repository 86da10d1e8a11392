/*
 * Coordinates inline channel previews on menu cards. Callers store the selected card view holder
 * and channel. When ShowPreviewTask runs, it pauses the outer player and starts an
 * InlinePlayerController on that card, unless the card's content is OTT or its rating is blocked
 * by parental controls. hidePreview reverses this: it resumes the outer player unless outer
 * playback is disabled, stops the pending controller and clears the selection. The presenter's
 * pendingPlayback field links starting and stopping. showPreviewDelayed posts a
 * DelayedPreviewAction 50 ms later when the menu has more than one row.
 */
package com.symerex.client.connect.tv.menu;

import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.Presenter;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.epg.EpgChannel;
import com.symerex.client.connect.core.login.ProfileManager;
import com.symerex.client.connect.core.ott.OttUtils;
import com.symerex.client.connect.core.util.clientconfig.ClientConfig;
import com.symerex.client.connect.core.util.metadata.MetadataUtils;
import com.symerex.client.connect.mobile.playback.DelayedPreviewAction;
import com.symerex.client.connect.tv.PlaybackHost;
import com.symerex.client.connect.tv.TvNavigator;
import com.symerex.client.connect.tv.playback.InlinePlayerController;
import com.symerex.client.connect.tv.presenters.DraweeCardView;
import com.symerex.client.util.StringUtils;

import app.tv.cards.ContentCardPresenter;
import app.core.AppComponent;
import app.tv.screens.RowsGridFragment;

public final class PreviewHandler {
    /**
     * Bound to the main looper, so posted actions run on the UI thread whichever thread posts
     * them.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final MenuNavigator navigator;
    public final ContentCardPresenter presenter;
    /**
     * Selection state that ShowPreviewTask reads and hidePreview clears; null means no card is
     * selected.
     */
    public Presenter.ViewHolder currentViewHolder;
    public EpgChannel currentEpgItem;
    public final ShowPreviewTask showPreviewTask;
    public final PlaybackHost playbackHost;

    public PreviewHandler(ContentCardPresenter presenter,
                          MenuNavigator navigator,
                          PlaybackHost playbackHost) {
        this.showPreviewTask = new ShowPreviewTask(this);
        this.presenter = presenter;
        this.navigator = navigator;
        this.playbackHost = playbackHost;
    }

    public final void hidePreview() {
        // With no selected card there is nothing to undo, so the outer player is left as it is.
        if (currentViewHolder != null && this.presenter != null) {
            if (!AppManager.bootstrap.getPlaybackSettings().isOuterPlaybackDisabled()) {
                TvNavigator tvNavigator = (TvNavigator) navigator;
                tvNavigator.setOuterPlayerEnabled(true);
                tvNavigator.resumeOuterPlayer();
            }
            // Only a controller recorded in pendingPlayback is stopped. Clearing the field
            // afterwards keeps a second call from stopping it again.
            Presenter.ViewHolder cardViewHolder = currentViewHolder;
            InlinePlayerController previewController = presenter.pendingPlayback;
            if (previewController != null) {
                previewController.stopPreview((DraweeCardView) cardViewHolder.view);
                presenter.pendingPlayback = null;
            }
            currentViewHolder = null;
        }
    }
    public static final class ShowPreviewTask implements Runnable {
        public final PreviewHandler previewHandler;

        public ShowPreviewTask(PreviewHandler previewHandler) {
            this.previewHandler = previewHandler;
        }

        @Override
        public final void run() {
            final PreviewHandler previewHandler = this.previewHandler;
            // Both a card and a channel must be set; if either is missing, the outer player is
            // untouched and no preview starts.
            if (previewHandler.currentViewHolder != null
                    && previewHandler.currentEpgItem != null) {
                TvNavigator tvNavigator = (TvNavigator) previewHandler.navigator;
                // The outer player is disabled and paused before the content checks below. It
                // therefore stays paused even when the preview is then skipped.
                tvNavigator.setOuterPlayerEnabled(false);
                tvNavigator.pauseOuterPlayer();
                FragmentActivity activity = tvNavigator.getHostFragment().getActivity();
                Presenter.ViewHolder viewHolder = previewHandler.currentViewHolder;
                EpgChannel item = previewHandler.currentEpgItem;
                ContentCardPresenter presenter = previewHandler.presenter;
                DraweeCardView cardView = (DraweeCardView) viewHolder.view;
                ContentData content = (ContentData) cardView.getTag();
                // The card's tag carries its content. A card with no tag, or with OTT content,
                // gets no preview.
                if (content != null && !OttUtils.isOttContent(content)) {
                    ClientConfig config = ((AppComponent) AppManager.dependencies).getClientConfig();
                    ProfileManager manager = ((AppComponent) AppManager.dependencies).getProfileManager();
                    String rating = MetadataUtils.resolve(content, "{parental_guidance_rating}");
                    // Skip the preview when the rating is blocked by parental controls.
                    boolean blocked = false;
                    if (manager.isParentalControlsEnabled()) {
                        String blockedRatings = config.getValue("blocked_child_protection_ratings");
                        // An empty or missing config value blocks nothing. Otherwise the value is
                        // split into a list, and the resolved rating must equal one of its entries
                        // for blocked to become true.
                        if (StringUtils.isNotEmpty(blockedRatings)
                                && StringUtils.splitList(blockedRatings).contains(rating)) {
                            blocked = true;
                        }
                    }
                    if (!blocked) {
                        InlinePlayerController controller = new InlinePlayerController();
                        // Recorded before starting, so hidePreview can find and stop this
                        // controller.
                        presenter.pendingPlayback = controller;
                        controller.startPreview(activity, cardView, item);
                    }
                }
            }

        }
    }

    public final void showPreviewDelayed(ArrayObjectAdapter rowsAdapter,
                                         RowsGridFragment fragment,
                                         boolean onlyChannels) {
        // For example, a size of 1 schedules nothing, while a size of 2 posts the action after 50
        // ms.
        if (rowsAdapter.size() > 1) {
            final DelayedPreviewAction previewAction =
                    new DelayedPreviewAction(1, fragment, onlyChannels);
            handler.postDelayed(previewAction, 50L);
        }
    }


    /** The card whose channel is to be previewed (the same as currentViewHolder). */
    public final Presenter.ViewHolder getSelectedViewHolder() {
        return currentViewHolder;
    }

    public final void setSelectedViewHolder(Presenter.ViewHolder viewHolder) {
        currentViewHolder = viewHolder;
    }

    /** The channel to preview (the same as currentEpgItem). */
    public final EpgChannel getSelectedChannel() {
        return currentEpgItem;
    }

    public final void setSelectedChannel(EpgChannel channel) {
        currentEpgItem = channel;
    }

    /** The task that starts the preview of the selected card (the same as showPreviewTask). */
    public final Runnable getPreviewRunnable() {
        return showPreviewTask;
    }

    /** Stops a preview and drops a pending one (the same as hidePreview). */
    public final void clearPreview() {
        // Any pending run of showPreviewTask on this handler is removed first, so it cannot start
        // a preview after hidePreview clears the selection.
        handler.removeCallbacks(showPreviewTask);
        hidePreview();
    }

    /** The selection moved to or from the menu's main row (the same as showPreviewDelayed). */
    public final void selectMainRowHandler(ArrayObjectAdapter rowsAdapter, RowsGridFragment fragment, boolean onlyChannels) {
        showPreviewDelayed(rowsAdapter, fragment, onlyChannels);
    }
}
