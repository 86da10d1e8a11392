/*
 * Hosts the program guide screen. On view creation it builds an EpgTimeline sized from the device
 * type and screen width, clears the batch cache, creates a FilteredEpgController, binds the time
 * area and content views, and loads the channels. Channel lists come from the controller's cache
 * or from an io-thread fetch, pass through a row filter, and reach ChannelsLoadCallback on the
 * main thread. Time moves go through setTime, which clamps the focus time, moves both views and
 * passes the new visible window to onGuideLoaded. A main-looper handler repeats a refresh every
 * two seconds while the fragment is resumed. resetBatches must run before loadChannels, because
 * loadChannels does nothing until resetBatches has created the loader.
 */
package com.symerex.client.connect.core.epg;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.analytics.Analytics;
import app.content.InlineCardListener;
import app.content.PreviewController;
import app.content.SeriesOptionsNavigator;
import app.core.AppComponent;
import localization.Dictionary;
import rx.Subscription;
import rights.RightsCheck;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentDataMapper;
import com.symerex.client.connect.core.lifecycle.AppLifecycle;
import com.symerex.client.connect.core.lifecycle.AppLifecycleCallback;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.connect.core.ui.ToastHelper;
import com.symerex.client.connect.core.util.AppPreferences;
import com.symerex.client.connect.core.util.ConnectUtils;
import com.symerex.client.connect.core.util.DeviceType;
import com.symerex.client.util.StringUtils;
import com.symerex.client.util.TimeUtil;
import com.summitbroadband.tv.platform.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.schedulers.Schedulers;

public class EpgFragment extends Fragment implements EpgHost, LiveFilterStore.FilterListener, EpgDiffLoader.DiffListener {
    /**
     * Index used to take the first visible channel id and the first channel row.
     */
    public static final int DEFAULT_INDEX = 0;

    public EpgTimeline timeline;
    public EpgChannelManager epgDataLoader;
    public EpgListView contentView;
    public View separator;
    public EpgTimeAreaView timeArea;
    public EpgListener listener;
    /**
     * When true, onCreateView creates the handler, filter store, timeline and first batch window
     * before finding the views.
     */
    public boolean initialized = true;
    /**
     * Main-looper handler that runs refreshTask; onDestroy removes all of its pending callbacks.
     */
    public Handler handler;
    /**
     * Shared filter store; this fragment is added to its listeners in onCreateView and removed in
     * onDestroyView.
     */
    public LiveFilterStore fragmentHub;
    /**
     * Replaced by each resetBatches call; it is null until the first one, which loadChannels and
     * reloadData check for.
     */
    public FilteredEpgController loader;
    /**
     * Written by programChangeListener; on TV, onForegroundRefresh shows this program's channel
     * again.
     */
    public ProgramRecord selectedProgram;
    /**
     * Holds at most one recordings subscription: subscribeRecordings cancels the old one before
     * storing the new one, and onDestroyView cancels it.
     */
    public rx.Subscription recordingSubscription;
    public InlineCardListener guideSettings;

    /**
     * Hidden on devices other than TV; its focusability only changes after startup has completed
     * (see onGuideLoaded and disableFocus).
     */
    public View arrowLeft;
    public final Dictionary stringResolver = ((AppComponent) AppManager.dependencies).getDictionary();
    public final EpgDmaManager dmaManager = ((AppComponent) AppManager.dependencies).getEpgDmaManager();
    /**
     * Gets lifecycleListener in onCreate and loses it in onDestroy.
     */
    public AppLifecycle lifecycle;
    /**
     * Set by onFavoritesChanged before it reloads the channels.
     */
    public boolean refreshRequested = false;

    /** What the screen showing the guide does when the user leaves it for a channel. */
    public interface GuideCallback {
        /** Whether the guide is shown now; the selection follows the focus only then. */
        boolean isGuideVisible();

        /** The user left the guide to watch the channel. */
        void onChannelSelected(EpgChannel channel);
    }

    /** Set by the screen that shows the guide, if it reacts to it. */
    public GuideCallback guideCallback;

    /** Told when the focus enters or leaves the channel info (logo and number) of a row. */
    public interface ChannelFocusListener {
        void onChannelFocusChanged(EpgChannel channel, boolean hasFocus);
    }

    /** Set by the screen that shows the guide, if it follows the focus on the channels. */
    public ChannelFocusListener channelFocusListener;

    /**
     * Scrolls the guide by the given number of seconds, within the guide's range (see
     * {@link #setTime(long)}).
     */
    public final void scrollByTime(long seconds) {
        // Without a timeline there is nothing to scroll, and zero seconds would only redo the
        // current window. Example: with focusTime 3600, seconds 1800 asks setTime for 5400, which
        // is then clamped to the guide's range.
        if (timeline == null || seconds == 0L) {
            return;
        }
        setTime(timeline.focusTime + seconds);
    }

    /** Gives up the guide for the player: the preview closes and the guide stops taking focus. */
    public final void collapseGuide() {
        hideOverlay();
        // getView is null once the view is destroyed; the focus is then left as it is.
        View root = getView();
        if (root != null) {
            root.clearFocus();
        }
    }

    /** Told each time another program of the guide is selected. */
    public interface ProgramChangeListener {
        void onProgramChanged(ProgramRecord program);
    }

    /** Keeps the selected program, which a refresh shows the channel of again. */
    public final ProgramChangeListener programChangeListener = program -> selectedProgram = program;

    /** Fills the inline preview cards of the guide: the live page's, else one created with the first card. */
    public final InlineCardListener getFavorites() {
        // Created on first use and reused on later calls.
        if (guideSettings == null) {
            guideSettings = new SeriesOptionsNavigator();
        }
        return guideSettings;
    }

    /** The rows now on screen: their programs are loaded (see {@link #onGuideLoaded}). */
    public final void setVisibleChannels(ChannelViewport viewport) {
        onGuideLoaded(viewport);
    }

    /**
     * Host callbacks; onDestroy sets listener to null, so each call site checks it first.
     */
    public interface EpgListener {
        void onChannelSelected(EpgChannel channel);

        void onProgramFocused(ProgramRecord programRecord);

        void onProgramsLoaded(ArrayList<String> channelIds);

        void onChannelUpdated(EpgChannel channel, boolean pinned);

        void onRefreshed();

        void onLoaded();

        boolean isReady();

        /** The guide's channels are loaded (or loaded again), in the order they are shown. */
        void onChannelsLoaded(List<EpgChannel> channels);
    }

    /**
     * Applies the per-channel program diffs to the visible rows first, then to the cached row adapters.
     */
    public static void applyRowDiffs(EpgFragment fragment, HashMap diffs) {
        // Requires contentView to be an EpgContentView whose children are row holders with a
        // program list.
        EpgContentView view = (EpgContentView) fragment.contentView;
        for (int i = 0; i < view.getChildCount(); i++) {
            EpgProgramsAdapter.EpgRowViewHolder holder = (EpgProgramsAdapter.EpgRowViewHolder) view.getChildViewHolder(view.getChildAt(i));
            RecyclerView programList = holder.programList;
            RecyclerView.Adapter adapter = (EpgProgramAdapter) programList.getAdapter();
            // remove takes each visible row's diff out of the map, keyed by channel id, so the
            // second loop only sees rows that are off screen.
            EpgDiffCalculator.RowDiff diff = (EpgDiffCalculator.RowDiff) diffs.remove(holder.channel.channelId);
            if (diff != null && adapter != null) {
                int start = diff.startPosition;
                int oldCount = diff.oldCount;
                RecyclerView.Adapter observable = adapter;
                // Reporting the old range as removed and the new one as inserted at the same start
                // replaces it. Example: start 3, oldCount 2, newCount 4 removes items 3–4 and
                // inserts items 3–6.
                observable.notifyItemRangeRemoved(start, oldCount);
                observable.notifyItemRangeInserted(diff.startPosition, diff.newCount);
                ((EpgFocusController.ProgramLayoutManager) programList.getLayoutManager()).needsRefocus = true;
            }
        }
        // The remaining diffs go to the cached program adapters in rowAdapter.programAdapters,
        // keyed by channel id; a channel without a cached adapter is skipped.
        for (String channelId : (Set<String>) diffs.keySet()) {
            EpgDiffCalculator.RowDiff diff = (EpgDiffCalculator.RowDiff) diffs.get(channelId);
            RecyclerView.Adapter adapter = (EpgProgramAdapter) view.rowAdapter.programAdapters.get(channelId);
            if (adapter != null && diff != null) {
                int start = diff.startPosition;
                int oldCount = diff.oldCount;
                RecyclerView.Adapter observable = adapter;
                observable.notifyItemRangeRemoved(start, oldCount);
                observable.notifyItemRangeInserted(diff.startPosition, diff.newCount);
            }
        }
    }

    @Override
    public final void onFilterChanged() {
        // A filter change reloads the whole channel list, because the row filter reads the filter
        // settings when the load starts.
        loadChannels();
    }

    public final void moveFocus(boolean forward) {
        ((EpgContentView) contentView).scrollByDirection(((EpgContentView) contentView).currentMinute,
                forward ? View.FOCUS_UP : View.FOCUS_DOWN);
    }

    /**
     * Asynchronous. The rows reach ChannelsLoadCallback on the main thread, and errors go to
     * EpgCallbackAdapter.
     */
    public final void loadChannels() {
        // The loader only exists after resetBatches, so a call made earlier does nothing.
        if (loader == null) {
            return;
        }

        EpgListener localListener = listener;
        if (localListener != null) {
            // The listener is told about the refresh before the new channels are requested.
            localListener.onRefreshed();
        }

        // The filter flags are read once here; changes made during the load apply only to the next
        // load.
        FilteredEpgController l = loader;
        final LiveFilterStore hub = l.getFilterSettings();
        boolean epgOverride = hub.epgOverride;
        EpgDmaManager dma = l.dmaManager;

        Analytics.Dma.update();
        boolean onlySubscribed = hub.isSubscribedOnly();

        rx.Single source;
        // When the controller already holds its channel list, that list is emitted synchronously
        // as a Single and the DMA manager is told the channels are loaded, with no fetch.
        if (StringUtils.isNotEmpty(l.programChannels)) {
            dma.onChannelsLoaded();
            Object[] args = new Object[0];
            l.logger.debug("EPG", "All Channels already loaded.", args);

            LinkedList channels = l.programChannels;
            source = rx.internal.util.ScalarSynchronousSingle.create(channels);
        } else {
            // Otherwise the delegate's channel observable is turned into a Single, so it must emit
            // exactly one list. The fetch runs on the io scheduler and the result is mapped by
            // EpgMapFunction in mode 1.
            source = l.delegate.getChannelObservable().toSingle().subscribeOn(Schedulers.io()).map(new EpgMapFunction(l, 1));
        }
        // Rows are then filtered by the subscribed-only and override flags that were read above.
        ChannelRowFilter mapper = new ChannelRowFilter(onlySubscribed, l, epgOverride);
        source
                .map(new EpgMapFunction(mapper, 2))
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ChannelsLoadCallback(this, 0), new EpgCallbackAdapter(2));
    }

    /**
     * Requires the loader; the loader gets the viewport first, before the preference is stored.
     */
    public final void onGuideLoaded(final ChannelViewport which) {
        loader.onGuideUpdated(which);

        // The first visible channel id is saved so that on devices other than TV, showChannels can
        // restore the list to that channel.
        final List<String> visibleChannels = which.channelIds;
        if (StringUtils.hasItems(visibleChannels)) {
            AppPreferences preferences = AppPreferences.getInstance();
            String firstChannelId = visibleChannels.get(DEFAULT_INDEX);
            SharedPreferences.Editor editor = preferences.editor;
            editor.putString("pref_first_visible_channel_id", firstChannelId);
            editor.apply();
        }

        // The arrow only changes after startup has completed. Away from startTime the arrow is
        // made unfocusable; at startTime it is made focusable.
        if (AppManager.bootstrap.getStartupObservable().isCompleted()) {
            EpgTimeline t = timeline;
            if (t.focusTime != t.startTime) {
                disableFocus();
            } else if (AppManager.bootstrap.getStartupObservable().isCompleted()) {
                arrowLeft.setFocusable(true);
            }
        }
    }

    /**
     * Before startup has completed, the arrow's focusability is left unchanged.
     */
    public final void disableFocus() {
        if (AppManager.bootstrap.getStartupObservable().isCompleted()) {
            arrowLeft.setFocusable(false);
        }
    }

    public final void focusRow() {
        ((EpgContentView) contentView).focusMatchingRow();
    }

    /**
     * Moves the focus time by the given number of seconds, rounded away from zero to whole half hours.
     */
    public final void shiftTime(long shift) {
        // Rounds away from zero to whole half hours. Example: 2000 s is 1.11 half hours, ceil
        // gives 2, so 3600 s; -100 s is -0.06, floor gives -1, so -1800 s; 0 stays 0.
        EpgTimeline t = timeline;
        float halfHours = shift / 1800.0F;
        long rounded = (long) (halfHours >= 0.0F ? Math.ceil(halfHours) : Math.floor(halfHours)) * 1800L;
        // The shifted value is written to focusTime before it is clamped below.
        long shifted = t.focusTime += rounded;
        // Keeps focusTime between startTime and the last start that still fills the window,
        // startTime + maxRange - visibleDuration.
        t.focusTime = Math.min(t.focusTime = Math.max(t.startTime, shifted), t.startTime + t.maxRange - t.visibleDuration);
        setTime(timeline.focusTime);
    }

    public final void setTime(long focusTime) {
        EpgTimeline t = timeline;
        // Example: startTime 0, maxRange 604800, visibleDuration 8100 gives the range 0 to 596700,
        // so 600000 becomes 596700 and -50 becomes 0.
        long max = Math.max(t.startTime, focusTime);
        long start = t.startTime;
        long clamped = Math.min(max, t.maxRange - t.visibleDuration + start);
        timeline.focusTime = clamped;
        // Both views get the same clamped time, and then the new visible window is reported
        // through onGuideLoaded.
        timeArea.setTime(clamped);
        ((EpgContentView) contentView).setTime(clamped);
        onGuideLoaded(((EpgContentView) contentView).buildVisibleWindow());
    }

    /**
     * Focuses the row with the flag false; focusChannel passes true.
     */
    public final void showChannel(String channelId) {
        ((EpgContentView) contentView).setFocusedChannel(channelId, false);
    }

    /**
     * Tunes to the channel typed on the remote: the guide moves to the channel's row and the
     * listener is told the channel was selected, which starts its playback.
     */
    public final void tuneTo(EpgChannel channel) {
        focusChannel(channel);
        if (listener != null) {
            listener.onChannelSelected(channel);
        }
    }

    public final void focusChannel(EpgChannel channel) {
        // The time is reset to the start first, so the row is focused at the current slot.
        setTime(timeline.startTime);
        ((EpgContentView) contentView).setFocusedChannel(channel.getChannelId(), true);
    }

    public final void resetScroll() {
        ((EpgContentView) contentView).setScrollOffset(0);
    }

    /**
     * Returns true when the key was used. The page and channel keys are always used, even when no
     * scroll happens.
     */
    public final boolean handleKey(KeyEvent e) {
        // Back only closes the inline preview; while the preview is closed, Back is left to the
        // caller.
        if (e.getKeyCode() == KeyEvent.KEYCODE_BACK
                && ((EpgContentView) contentView).inlineController.isShowing()) {
            ((EpgContentView) contentView).inlineController.hide(true);
            return true;
        }
        if (e.getKeyCode() == KeyEvent.KEYCODE_PAGE_UP ||
                e.getKeyCode() == KeyEvent.KEYCODE_CHANNEL_DOWN) {
            ((EpgContentView) contentView).inlineController.hide(true);
            EpgContentView view = (EpgContentView) contentView;
            // Scrolls up by one row less than a screenful. Example: 6 rows of height 100 scroll by
            // -500, so the top row stays on screen as the bottom row. The focus then goes to the
            // new top row.
            view.scrollBy(0, -Math.max(view.getChildCount() - 1, 0) * view.rowHeight);
            view.updateVisibleRows();
            view.focusedChannelId = view.getChannelIdAt(0);
            view.pageScrolled = true;
            view.focusMatchingRow();
            return true;
        }
        if (e.getKeyCode() == KeyEvent.KEYCODE_PAGE_DOWN ||
                e.getKeyCode() == KeyEvent.KEYCODE_CHANNEL_UP) {
            ((EpgContentView) contentView).inlineController.hide(true);
            EpgContentView view = (EpgContentView) contentView;
            int lastIndex = view.getChildCount() - 1;
            // A page down needs at least two rows on screen.
            if (lastIndex > 0) {
                int lastPosition = view.getChildViewHolder(view.getChildAt(lastIndex)).getAdapterPosition();
                // Only page down when the last row is not already visible.
                if (lastPosition != view.getAdapter().getItemCount() - 1) {
                    // Scrolls by lastIndex rows, so the old bottom row becomes the top row.
                    view.scrollBy(0, Math.max(lastIndex, 0) * view.rowHeight);
                    view.updateVisibleRows();
                    // Near the end of the list the bottom row gets the focus; otherwise the top
                    // row does. Example: 50 items, 6 rows, last position 5 gives 11, which is less
                    // than 50, so the top row gets it.
                    if (view.getChildCount() + lastPosition >= view.getAdapter().getItemCount()) {
                        view.focusedChannelId = view.getChannelIdAt(view.getChildCount() - 1);
                    } else {
                        view.focusedChannelId = view.getChannelIdAt(0);
                    }
                    view.pageScrolled = true;
                    view.focusMatchingRow();
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycle = AppManager.appLifecycle;
        // Paired with the removeListener call in onDestroy.
        lifecycle.addListener(lifecycleListener);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ViewGroup root = (ViewGroup) inflater.inflate(R.layout.epg_view, container, false);
        if (initialized) {
            handler = new Handler(Looper.getMainLooper());
            fragmentHub = LiveFilterStore.getInstance();

            Context ctx = getContext();

            // Minutes of guide shown at once: 135 on TV, 35 on mobile, and 100 on other devices.
            final int maxdistance;
            if (AppManager.isTv()) {
                maxdistance = 135;
            } else if (AppManager.isMobile()) {
                maxdistance = 35;
            } else {
                maxdistance = 100;
            }

            timeline = new EpgTimeline(ctx.getResources(), maxdistance);

            final Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            int screenW = dm.widthPixels;

            final int channelW = res.getDimensionPixelSize(R.dimen.epg_channel_view_width);
            final int paddingX = root.getPaddingLeft() + root.getPaddingRight();
            final int leftMarginW = res.getDimensionPixelSize(R.dimen.epg_channel_view_left_margin);
            // The program area's width is the screen width minus the root padding, the channel
            // column and its left margin.
            timeline.width = screenW - paddingX - leftMarginW - channelW;
            // Example: width 1620 px over 8100 s gives 0.2 px per second and 5 seconds per pixel.
            timeline.pixelsPerUnit = (float)timeline.width / (float)timeline.visibleDuration;
            timeline.unitsPerPixel = (float) timeline.visibleDuration / (float)timeline.width;

            // The first batch window starts at the timeline's start.
            epgDataLoader = AppManager.bootstrap.getEpgService();
            long startTime = timeline.startTime;
            EpgLoader batchWindow = epgDataLoader.batchLoader;
            batchWindow.windowStart = startTime;
            // The first batch window spans 135 minutes from the start time.
            batchWindow.windowEnd = startTime + 8100L;
        }

        // Added each time the view is created, and paired with the removal in onDestroyView.
        fragmentHub.listeners.add(this);

        timeArea = (EpgTimeAreaView) root.findViewById(R.id.time_area);
        contentView = (EpgContentView) root.findViewById(R.id.epg_content_view);
        separator = root.findViewById(R.id.separator);

        arrowLeft = root.findViewById(R.id.tv_epg_directional_arrow_left);
        if(!AppManager.isTv()) {
            arrowLeft.setVisibility(View.GONE);
        }

        // Runs after the views are found, because resetBatches binds timeArea and contentView and
        // creates the loader that loadChannels needs.
        resetBatches();
        loadChannels();
        return root;
    }

    @Override
    public final void onDestroy() {
        lifecycle.removeListener(lifecycleListener);
        listener = null;
        // Passing null removes every pending callback, including the refreshTask chain.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public final void onDestroyView() {
        final Bundle arguments = getArguments();
        if (null != arguments) {
            // The bundle is emptied, so a recreated view finds no deep-link channel in
            // showChannels and the link is not applied again.
            arguments.clear();
        }

        fragmentHub.listeners.remove(this);
        // Requires the loader that resetBatches created in onCreateView.
        loader.reset();

        if (recordingSubscription != null) {
            recordingSubscription.unsubscribe();
            recordingSubscription = null;
        }

        super.onDestroyView();
    }

    @Override
    public final void onHiddenChanged(boolean hidden) {
        // Hiding the fragment closes the preview; showing it again focuses the matching row, but
        // only while the user-visible hint is set.
        if (hidden) {
            ((EpgContentView)contentView).inlineController.hide(true);
        } else if (getUserVisibleHint()) {
            ((EpgContentView) contentView).focusMatchingRow();
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Starts the refresh chain at once; onPause stops it.
        postRefresh(0L);
    }

    @Override
    public final void onPause() {
        super.onPause();
        handler.removeCallbacks(refreshTask);
    }

    /**
     * Each run refreshes the time area, and refreshes the rows only when the minute differs from
     * the view's lastMinute. It then posts itself again after 2000 ms, so it repeats until it is
     * removed.
     */
    public final Runnable refreshTask = new Runnable() {
        @Override
        public final void run() {
            timeArea.resetFocus();
            timeArea.refresh();

            EpgContentView view = (EpgContentView) contentView;
            Calendar now = Calendar.getInstance();
            if (view.lastMinute != now.get(Calendar.MINUTE)) {
                ((EpgContentView) contentView).refresh();
            }

            postRefresh(2000L);
        }
    };

    public final void postRefresh(long when) {
        // Zero posts with no delay.
        if (when == 0L) {
            handler.post(refreshTask);
        } else {
            handler.postDelayed(refreshTask, when);
        }
    }

    public final void reloadData() {
        // Does nothing before the first resetBatches or after the view is gone.
        if (loader == null || getView() == null) {
            return;
        }

        resetBatches();
        loadChannels();
    }

    public final void onForegroundRefresh() {
        if (timeline == null) {
            return;
        }
        // recalculateWindow sets startTime and focusTime to the current aligned slot, so the
        // setTime call below moves the guide back to now.
        timeline.recalculateWindow();
        timeArea.resetFocus();
        setTime(timeline.focusTime);
        timeArea.refresh();
        ((EpgContentView) contentView).refresh();

        if (AppManager.isTv()) {
            // On TV the row of the last selected program is focused again.
            if (null != selectedProgram) {
                showChannel(selectedProgram.program.channel_id);
            }
        }

        // Drops the pending tick before posting a new one so only one refresh chain keeps
        // reposting; while paused, onResume starts the chain instead.
        handler.removeCallbacks(refreshTask);
        if (isResumed()) {
            postRefresh(0L);
        }
    }

    /**
     * Only a return to the foreground is handled; going to the background does nothing.
     */
    public final AppLifecycleCallback lifecycleListener = new AppLifecycleCallback() {

        @Override
        public final void onForeground(boolean forced, boolean firstTime) {
            onForegroundRefresh();
        }

        @Override
        public final void onBackground(boolean forced) {
        }
    };

    /**
     * Restarts the hide delay of the inline preview if it is showing.
     */
    public final void resetHideTimer() {
        if (contentView != null) {
            EpgContentView view = (EpgContentView) contentView;
            // Drops the controller's subscription, removes its pending hide and posts the hide
            // again after 300 ms.
            if (view.inlineController.isShowing()) {
                PreviewController controller = view.inlineController;
                Subscription subscription = controller.subscription;
                if (subscription != null) {
                    subscription.unsubscribe();
                    controller.subscription = null;
                }
                Handler controllerHandler = controller.handler;
                Runnable hideRunnable = controller.hideRunnable;
                controllerHandler.removeCallbacks(hideRunnable);
                controllerHandler.postDelayed(hideRunnable, 300L);
            }
        }
    }

    public final void hideOverlay() {
        // Hides the inline preview if the content view exists and the preview is showing.
        if ((contentView != null) && ((EpgContentView) contentView).inlineController.isShowing()) {
            ((EpgContentView) contentView).inlineController.hide(true);
        }
    }

    /**
     * Resets the batch cache, creates a new model and binds the time area and content views.
     */
    public final void resetBatches() {
        EpgChannelManager dataLoader = epgDataLoader;
        dataLoader.listener = null;
        // The new model's first viewport hits its batches again, even when it equals the last one.
        dataLoader.setViewport(null);
        EpgRegistry cache = EpgRegistry.getInstance();
        // Locked on the registry. Every region's batches are marked unloaded so they are fetched
        // again, and a non-empty pending list is replaced with an empty one.
        synchronized (cache) {
            for (EpgRegistry.RegionBatches batch : (CopyOnWriteArrayList<EpgRegistry.RegionBatches>) cache.regionBatches) {
                Iterator iterator = batch.batches.iterator();
                while (iterator.hasNext()) {
                    ((BatchInfo) iterator.next()).loaded = false;
                }
                if (StringUtils.isNotEmpty(batch.pendingBatches)) {
                    batch.pendingBatches = new ArrayList<>();
                }
            }
        }
        // When the registry needs rebuilding for the loader's regions, loading is paused, the
        // batches are rebuilt and then validated.
        if (EpgRegistry.getInstance().needsRebuild(dataLoader.getRegionIds())) {
            Logger2.getInstance()
                    .warn("e0",
                    "InitEpgDataLoader: Validate batches - Batch start time needs recalculation, pausing loading and calling initBatches()");
            dataLoader.pauseLoading();
            EpgRegistry.getInstance().initBatches();
            dataLoader.validateBatches(false);
        }
        // Each reset makes a new controller with the current timeline, loader, filter store and
        // DMA manager.
        loader = new FilteredEpgController(timeline, epgDataLoader, fragmentHub, dmaManager);

        LayoutInflater inflater = getLayoutInflater();
        // Both views are bound to this fragment and the timeline before their layouts are set up.
        timeArea.bind(this, timeline);
        contentView.bind(this, timeline);

        timeArea.initLayout(inflater);
        contentView.initLayout(inflater);
        // On Fire TV the left arrow starts out unfocusable.
        if (AppManager.getDeviceType() == DeviceType.FIRE_TV) {
            disableFocus();
        }
    }

    @Override
    public final void onFavoritesChanged() {
        refreshRequested = true;

        loadChannels();
        if (listener != null) {
            // onLoaded is called right after the load starts, before the asynchronous rows arrive.
            listener.onLoaded();
        }
    }

    /**
     * Chooses the row to focus. On TV a viewable deep-link channel comes first and ends the
     * method; otherwise the current focused channel or the default. On other devices the saved
     * first visible channel is used. A chosen id that is missing from the rows gives way to the
     * first row; with no rows, the chosen id is passed on as it is.
     */
    public final void showChannels(final List<ChannelRow> channelRows, final boolean init) {
        boolean fromDeepLink = false;
        String channelId = null;

        if (AppManager.isTv()) {
            Bundle bundle = getArguments();
            DeepLinkArgs deepLinkArgs = (bundle != null) ? new DeepLinkArgs(bundle) : null;

            if (deepLinkArgs != null) {
                String channelIdA = deepLinkArgs.channelId;
                if (!StringUtils.isEmpty(channelIdA)) {
                    EpgChannel channelA = epgDataLoader.getChannel(channelIdA);
                    boolean channelViewable = RightsCheck.canView(
                            channelA != null ? ContentDataMapper.toContentData(channelA) : null);
                    if (channelViewable) {
                        ((EpgContentView)contentView).setFocusedChannel(channelIdA, false);

                        long time = deepLinkArgs.time;
                        // A time of zero or less, including the -1 default, leaves the time
                        // unchanged. A time within startTime to startTime + maxRange is aligned to
                        // its slot; any other time shows a toast.
                        if (time > 0L) {
                            long start = timeline.startTime;
                            boolean epgContainsTime = start <= time && time <= start + timeline.maxRange;
                            if (epgContainsTime) {
                                setTime(TimeUtil.alignToSlot(time));
                            } else {
                                ToastHelper.show(requireContext(), stringResolver.getString(R.string.alert_google_time_message), ToastHelper.Duration.LONG);
                            }
                        }
                        // Set even when the time is out of range, so the normal channel choice
                        // below is skipped.
                        fromDeepLink = true;
                    } else {
                        ToastHelper.show(requireContext(), stringResolver.getString(R.string.alert_google_channel_message), ToastHelper.Duration.LONG);
                    }
                }
            }

            if (fromDeepLink) {
                return;
            }

            if (((EpgContentView)contentView).focusedChannelId != null) {
                channelId = ((EpgContentView)contentView).focusedChannelId;
            } else {
                channelId = ConnectUtils.getDefaultChannelId();
            }
        } else {
            // An empty default means nothing was saved, and no channel is chosen.
            if (StringUtils.hasText(AppPreferences.getInstance().prefs.getString("pref_first_visible_channel_id", ""))) {
                channelId = AppPreferences.getInstance().prefs.getString("pref_first_visible_channel_id", "");
            }
        }

        if (!StringUtils.isEmpty(channelId)) {
            boolean channelFound = false;

            if (!StringUtils.isEmpty(channelId)) {
                // Linear search of the rows for the chosen channel id.
                for (ChannelRow row : channelRows) {
                    if (channelId.equals(row.channel.getChannelId())) {
                        channelFound = true;
                        break;
                    }
                }
            }

            if (channelFound) {
                ((EpgContentView) contentView).setFocusedChannel(channelId, init);
                return;
            }
        }

        if (StringUtils.hasItems(channelRows)) {
            ChannelRow first = channelRows.get(DEFAULT_INDEX);
            channelId = first.getChannelId();
        }
        ((EpgContentView) contentView).setFocusedChannel(channelId, init);
    }

    public final void subscribeRecordings() {
        // The earlier subscription is cancelled first, so only one is kept.
        if (recordingSubscription != null) {
            recordingSubscription.unsubscribe();
            recordingSubscription = null;
        }
        // Recordings are watched on the io scheduler; each emission goes to FragmentAction mode 2
        // and errors go to ChannelsLoadCallback mode 1, both on the main thread.
        recordingSubscription = RecordingManager.observeRecordings()
                .subscribeOn(Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new FragmentAction(this, 2), (rx.functions.Action1) new ChannelsLoadCallback(this, 1));
    }

    /**
     * Channel and focus time passed to the guide by a deep link.
     */
    public static final class DeepLinkArgs {
        /**
         * The defaults stand when the bundle has no channel id or no parsable time; a time of -1
         * fails the time > 0 check in showChannels.
         */
        public String channelId = "";
        public long time = -1L;

        public DeepLinkArgs(Bundle b) {
            channelId = b.getString("channel_id", "");
            String timeInput = b.getString("time");
            if (timeInput != null) {
                try {
                    time = Long.parseLong(timeInput);
                } catch (NumberFormatException nfe) {
                    Logger2.getInstance().error("k0", "Invalid long for focus time for epg deeplink: " + timeInput);
                }
            }
        }
    }
}
