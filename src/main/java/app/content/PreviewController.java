/*
 * Drives an inline program preview in the guide. show stores the overlay, the anchor cell, the
 * program and its channel, and posts an immediate content load. onFocusChanged moves the preview
 * along the same channel and debounces the load by 300 ms, and hide drops the load and clears the
 * state. Both loads map the program's content, filter it by network, fetch it through
 * ContentLoader and deliver the result on the main thread. show must run first, since
 * onFocusChanged reads overlay and channelId directly.
 */
package app.content;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.dispatch.FragmentDelegate;
import app.media.url.SwitchedCallback;
import app.util.CoreUtils;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.datasources.ContentDataMapper;
import com.symerex.client.connect.core.epg.EpgCallbackAdapter;
import com.symerex.client.connect.core.epg.ProgramRecord;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.util.StringUtils;
import com.symerex.client.util.TimeUtil;

import filters.EpisodeFilter;

import java.util.List;


import rx.Single;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public final class PreviewController {
    /**
     * The one content load in flight. Each task overwrites it, and hide, show and focus moves
     * unsubscribe it first so that a stale result cannot arrive.
     */
    public Subscription subscription;
    /**
     * Bound to the main looper, so the posted tasks run on the UI thread alongside the methods
     * that change the fields.
     */
    public final Handler handler;
    public ProgramRecord programData;
    public View anchorView;
    public String channelId;
    public GuideOverlay overlay;

    public static final int UNSET_VALUE = 0;
    /**
     * Posted 300 ms after a focus move. It reads programData when it runs, so only the latest
     * focused program is loaded.
     */
    public final Runnable delayedUpdateTask = new Runnable() {
        @Override
        public final void run() {
            if (overlay != null && programData != null && programData.getContentData() != null) {
                ContentData contentData = ContentDataMapper.map(programData.getContentData());
                Single<ContentDetails> observable = ContentLoader.loadContent(contentData, buildNetworkFilter(PreviewController.this, programData));
                if (observable != null) {
                    subscription = observable.observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new FragmentDelegate(PreviewController.this, 3), new SwitchedCallback(1));
                }
            }
        }
    };

    /**
     * Posted with no delay by show. It differs from the delayed task only in the callbacks given
     * to subscribe.
     */
    public final Runnable updateTask = new Runnable() {
        @Override
        public final void run() {
            if (overlay != null && programData != null && programData.getContentData() != null) {
                ContentData contentData = ContentDataMapper.map(programData.getContentData());
                Single<ContentDetails> observable = ContentLoader.loadContent(contentData, buildNetworkFilter(PreviewController.this, programData));
                if (observable != null) {
                    subscription = observable.observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new FragmentDelegate(PreviewController.this, 2), new EpgCallbackAdapter(3));
                }
            }
        }
    };

    public final InlineCardListener overlayManager;
    public final OverlayListener overlayListener;

    // Restricts the filter to the program's network when it has exactly one
    public static EpisodeFilter buildNetworkFilter(PreviewController previewController, ProgramRecord record) {
        List<String> networks = record.getContentData().provider_networks;
        String network = null;
        if (StringUtils.isNotEmpty(networks) && networks.size() == 1) {
            network = networks.get(0);
        }
        EpisodeFilter filter = new EpisodeFilter(2);
        filter.network = network;
        filter.all = true;
        return filter;
    }

    public PreviewController(InlineCardListener seriesOptionsNavigator, OverlayListener overlayListener) {
        this.overlayManager = seriesOptionsNavigator;
        this.overlayListener = overlayListener;
        this.handler = new Handler(Looper.getMainLooper());
    }

    public final void hide(boolean revertFocus) {
        // Unsubscribed even when nothing is shown, so a pending load never outlives a hide.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        // When the preview was showing, the fields are cleared below, so a task still posted on
        // the handler finds overlay null and loads nothing.
        if (!isShowing()) {
            return;
        }
        setSelectedState(false);
        if (revertFocus) {
            // Must run before anchorView is cleared below.
            anchorView.requestFocus();
        }
        overlayManager.onCardRecycled(overlay);
        overlayListener.onOverlayHidden(overlay);
        overlay = null;
        anchorView = null;
        programData = null;
        channelId = null;
        if (!revertFocus) {
            Logger2 logger = Logger2.getInstance();
            logger.contentInfo.updateContentData(null);
        }
        CoreUtils.trackScreenView("Guide");
    }

    public final boolean isShowing() {
        return overlay != null && overlay.isVisible();
    }

    /** Hides the preview without moving the focus back; posted to hide it after a pause. */
    public final Runnable hideRunnable = () -> hide(false);

    /** The same as {@link #isShowing()}. */
    public final boolean isInlineShown() {
        return isShowing();
    }

    /** The same as {@link #hide(boolean)}. */
    public final void dismiss(boolean revertFocus) {
        hide(revertFocus);
    }

    /** Moves the preview to the focused program, the same as {@link #onFocusChanged}. */
    public final void showProgram(View view, ProgramRecord record, String newChannelId) {
        onFocusChanged(view, record, newChannelId);
    }

    /** Moves the preview to the focused program, the same as {@link #onFocusChanged}. */
    public final void focusProgram(View view, ProgramRecord record, String newChannelId) {
        onFocusChanged(view, record, newChannelId);
    }

    /** Shows the preview of the program in the overlay again, the same as {@link #show}. */
    public final void restoreInline(GuideOverlay guideOverlay, View view, ProgramRecord record, String newChannelId) {
        show(guideOverlay, view, record, newChannelId);
    }

    public final void onFocusChanged(View view, ProgramRecord record, String newChannelId) {
        // Acts only while a preview is showing, or while a program is held and the overlay has
        // children but no height yet. In any other case a focus move is ignored.
        if (((programData != null && programData.hasProgram() && overlay.getView().getChildCount() > 0) && overlay.getView().getHeight() == 0) || isShowing()) {
            if (record.hasProgram()) {
                // A program that is not on air now closes the preview instead of following the
                // focus.
                if (!CoreUtils.isInRange(TimeUtil.nowSeconds(), record.program.start_time, record.program.end_time)) {
                    hide(false);
                    return;
                }
                ProgramData program = record.program;
                // Rebuilt with the new channel id so it can be compared with programData, which
                // show built the same way.
                record = new ProgramRecord(program.start_time, program.name, program.duration, newChannelId);
            }
            if (channelId.equals(newChannelId)) {
                if (!record.equals(programData)) {
                    if (programData.hasProgram()) {
                        view.requestFocus();
                    }
                    programData = record;
                    setSelectedState(false);
                    anchorView = view;
                    setSelectedState(true);
                    overlay.setPendingUpdate(true);
                    if (subscription != null) {
                        subscription.unsubscribe();
                        subscription = null;
                    }
                    // Removing before posting debounces the load: moving across three cells within
                    // 300 ms cancels the first two tasks and loads only the third program.
                    handler.removeCallbacks(delayedUpdateTask);
                    handler.postDelayed(delayedUpdateTask, 300L);
                    return;
                } else if (view != anchorView) {
                    setSelectedState(false);
                    anchorView = view;
                    setSelectedState(true);
                    overlay.setFocusUpView(anchorView);
                }
            } else {
                hide(false);
            }
        }
    }

    public final void show(GuideOverlay guideOverlay, View view, ProgramRecord record, String newChannelId) {
        if (!isShowing()) {
            if (subscription != null) {
                subscription.unsubscribe();
                subscription = null;
            }
            handler.removeCallbacks(updateTask);
            handler.removeCallbacks(delayedUpdateTask);
            // The task reads the fields when it runs. As long as show is called on the main
            // thread, that is after show has stored them below.
            handler.postDelayed(updateTask, 0L);
        } else {
            // Already showing: no new load is posted, and the given overlay is hidden if it allows
            // that, before it becomes the stored overlay.
            if (guideOverlay.canHide()) {
                guideOverlay.hide();
            }
        }
        if (record.hasProgram()) {
            ProgramData program = record.program;
            record = new ProgramRecord(program.start_time, program.name, program.duration, newChannelId);
        }
        overlay = guideOverlay;
        anchorView = view;
        programData = record;
        channelId = newChannelId;
    }

    public final void setSelectedState(boolean selected) {
        anchorView.setSelected(selected);
    }
}
