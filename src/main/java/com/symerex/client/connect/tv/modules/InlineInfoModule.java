package com.symerex.client.connect.tv.modules;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.w0_2;
import androidx.leanback.app.RowsSupportFragment;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.Presenter;

import app.tv.cards.CardConstants;
import app.content.ContentDetails;
import app.content.ContentLoader;
import app.content.GuideOverlay;
import app.content.OverlayListener;
import app.dispatch.CallbackDispatcher;
import app.dispatch.TaskDispatcher;
import filters.EpisodeFilter;
import reactive.ReactiveUtils;
import app.playback.runner.MessageTask;
import app.media.runner.DispatchTask;
import views.InlineAwareView;

import com.symerex.client.connect.core.ClearFieldsDismissListener;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.inline.SimpleInlineContainer;
import com.symerex.client.connect.core.log.Logger2;
import javax.inject.Provider;
import com.symerex.client.connect.tv.presenters.DraweeCardView;

import io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver;

import listeners.BaseInlinePresenter;

/**
 * Shows an inline info panel for the focused card. Loading, showing and hiding all run through a
 * handler on the main looper.
 */
public final class InlineInfoModule {

    private static final String TAG = "h";

    public final BaseInlinePresenter navigator;
    public final Handler handler;
    public final Provider<RowsSupportFragment> loader;
    public final OverlayListener callbacks;
    @Nullable public io.reactivex.rxjava3.disposables.Disposable infoDisposable;
    @Nullable public ContentDetails inlineModel;
    @Nullable public GuideOverlay inlineView;
    @Nullable public ContentData content;
    public String currentId;
    public EpisodeFilter displayParams;
    @Nullable public View focusView;
    public boolean pending;
    /** Set while an overlay changed the grid's window alignment, so hiding it restores the alignment. */
    public boolean alignmentChanged;
    /** The view that had focus when the overlay was shown; cleared when it hides. */
    @Nullable public View focusedItem;

    public InlineInfoModule(@NonNull BaseInlinePresenter navigator,
                            @NonNull OverlayListener callbacks,
                            @NonNull Provider<RowsSupportFragment> loader) {
        this.navigator = navigator;
        // Using the main looper means posted runnables touch views on the UI thread whatever
        // thread calls in.
        this.handler = new Handler(Looper.getMainLooper());
        this.callbacks = callbacks;
        this.loader = loader;
    }

    /**
     * Does nothing until showItem has set both the view and the content, or if the loader yields
     * no source.
     */
    public final Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            if (inlineView != null && content != null) {
                io.reactivex.rxjava3.core.Single streamSource = ReactiveUtils.toSingle(ContentLoader.loadContent(content, displayParams));
                if (streamSource != null) {
                    Logger2.getInstance().log(TAG, "Creating & Loading Inline Info Model");
                    if (infoDisposable != null) {
                        infoDisposable.dispose();
                    }
                    ConsumerSingleObserver observer = new ConsumerSingleObserver<>(new CallbackDispatcher(InlineInfoModule.this, 2), new ClearFieldsDismissListener(InlineInfoModule.this, 7));
                    streamSource.observeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).subscribe(observer);
                    // Kept so that onFocusChanged and hideInfoModule can cancel a load that is
                    // still running.
                    infoDisposable = observer;
                }
            }
        }
    };

    /**
     * Hides the panel, then binds the last loaded model back into the view.
     */
    public final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (inlineView != null) {
                hideInfoModule();
                injectInlineView(InlineInfoModule.this, inlineModel);
            }
        }
    };

    /**
     * Requires inlineView and focusView to be set, since both are dereferenced without checks. The
     * view is bound and hidden before listeners are attached and it is made visible.
     */
    public static void injectInlineView(@NonNull InlineInfoModule inlineInfoModule,
                                        @Nullable ContentDetails content) {
        Logger2.getInstance().log(TAG, "Injecting Inline View");
        inlineInfoModule.inlineModel = content;
        inlineInfoModule.inlineView.setFocusUpView(inlineInfoModule.focusView);
        inlineInfoModule.navigator.onCardBound(inlineInfoModule.inlineView, content);
        inlineInfoModule.inlineView.setPendingUpdate(false);
        inlineInfoModule.inlineView.hide();
        inlineInfoModule.inlineView.setOnNavigateUpListener(new w0_2(inlineInfoModule, 19));
        inlineInfoModule.inlineView.setOnNavigateDownListener(new TaskDispatcher(inlineInfoModule, 24));
        inlineInfoModule.handler.post(new MessageTask(17, inlineInfoModule, inlineInfoModule.inlineView));
        inlineInfoModule.inlineView.getView().setVisibility(View.VISIBLE);
        inlineInfoModule.focusView.setClickable(true);
        View focusView = inlineInfoModule.focusView;
        if (focusView instanceof InlineAwareView) {
            ((InlineAwareView) focusView).onInlineShown();
        }
    }

    /**
     * Does nothing when the panel is not showing. Otherwise it restores the accessibility state
     * that showItem switched off.
     */
    public final void hideInfoModule() {
        Logger2.getInstance().log(TAG, "Hiding Inline Info Module");
        if (!isShowing()) {
            return;
        }
        focusView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
        View focusView = this.focusView;
        if (focusView instanceof InlineAwareView) {
            ((InlineAwareView) focusView).onInlineHidden();
        }
        if (infoDisposable != null && !infoDisposable.isDisposed()) {
            infoDisposable.dispose();
        }
        inlineView.setPendingUpdate(false);
        navigator.onCardRecycled(inlineView);
        handler.post(new DispatchTask(12, this, inlineView));
    }

    public final boolean isShowing() {
        return this.inlineView != null && this.inlineView.isVisible();
    }

    /** Moves the focus into the panel, when it has a view. */
    public final void focus() {
        if (inlineView != null && inlineView.getView() != null) {
            inlineView.getView().requestFocus();
        }
    }

    /** Hides the panel; the same as hideInfoModule. */
    public final void hide() {
        hideInfoModule();
    }

    /** Drops the pending load and show, so nothing reopens the panel after it was closed. */
    public final void dismiss() {
        if (infoDisposable != null) {
            infoDisposable.dispose();
        }
        handler.removeCallbacks(showRunnable);
    }

    /** Selects [row] in the rows the module shows over (no-op when it is not among them). */
    public final void focusRow(@Nullable androidx.leanback.widget.ListRow row) {
        RowsSupportFragment rows = loader.get();
        if (row == null || rows == null || rows.getAdapter() == null) {
            return;
        }
        androidx.leanback.widget.ObjectAdapter adapter = rows.getAdapter();
        for (int i = 0; i < adapter.size(); i++) {
            if (adapter.get(i) == row) {
                rows.setSelectedPosition(i, true);
                return;
            }
        }
    }

    /**
     * The load and the pending show are cancelled before hiding, so a late result cannot reopen
     * the panel for a card that has lost focus.
     */
    public final void onFocusChanged() {
        Logger2.getInstance().log(TAG, "Focus on item is changed");
        if (infoDisposable != null) {
            infoDisposable.dispose();
        }
        handler.removeCallbacks(showRunnable);
        hideInfoModule();
    }

    public final void show(@NonNull SimpleInlineContainer poster, @NonNull ContentData content, @NonNull View focusView) {
        showItem(poster, content, focusView, new EpisodeFilter(2));
    }

    /**
     * Removing callbacks before posting collapses rapid selections into a single load. The
     * runnable runs on a later looper turn, so when called on the main thread it sees the fields
     * assigned below.
     */
    public final void showItem(@NonNull SimpleInlineContainer poster, @NonNull ContentData data, @NonNull View focusView, @NonNull EpisodeFilter form) {
        Logger2.getInstance().log(TAG, "Item selected for Inline Module.");
        // Hidden from accessibility while the panel is up; hideInfoModule sets it back to AUTO.
        focusView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        if (!isShowing()) {
            Logger2.getInstance().log(TAG, "Schedule Show Inline Info Module");
            handler.removeCallbacks(showRunnable);
            handler.postDelayed(showRunnable, 0L);
        } else if (!poster.focused) {
            poster.requestFocus();
        }
        this.inlineView = poster;
        this.content = data;
        this.displayParams = form;
        this.focusView = focusView;
    }

    /**
     * Rebinds the current content into focusView, but only when the row presenter is a
     * CardConstants. focusView must then be a DraweeCardView.
     */
    public final void bindCard(@NonNull ListRow row) {
        ObjectAdapter adapter = row.getAdapter();
        Presenter presenter = adapter.getPresenter(this.content);
        if (presenter instanceof CardConstants) {
            ((CardConstants) presenter).bind(this.content, (DraweeCardView) this.focusView);
        }
    }

    /** The same as {@link #bindCard}: rebinds the current content into its card in the row. */
    public final void bindRow(@NonNull ListRow row) {
        bindCard(row);
    }

    public final void requestFocus() {
        if (focusView != null) {
            focusView.requestFocus();
        }
    }

    /**
     * Removing before posting keeps at most one hide pending.
     */
    public final void scheduleHide() {
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable, 0L);
    }

    /**
     * data.id must be non-null.
     */
    public final boolean isCurrentContent(@NonNull ContentData data) {
        return data.id.equals(this.currentId);
    }

    /** True while the panel shows (the same as isShowing). */
    public final boolean isExpanded() {
        return isShowing();
    }

    /** Hides the panel (the same as hideInfoModule). */
    public final void collapse() {
        hideInfoModule();
    }

    /** Drops the pending load and forgets the content shown, so the next card starts afresh. */
    public final void reset() {
        dismiss();
        currentId = null;
    }

    /** Loads the content shown again (for example after its data changed). */
    public final void refresh() {
        if (inlineView != null && content != null) {
            handler.removeCallbacks(showRunnable);
            handler.post(showRunnable);
        }
    }

    /** Cancels the load and hides the panel (the same as onFocusChanged). */
    public final void close() {
        onFocusChanged();
    }

    /** True while the panel shows (the same as isShowing). */
    public final boolean isActive() {
        return isShowing();
    }

    /** Takes the focus off the panel's view, so the card under it can take it back. */
    public final void clearFocus() {
        if (inlineView != null && inlineView.getView() != null) {
            inlineView.getView().clearFocus();
        }
    }

    /** Shows the panel of [data] in [poster] under [focusView] with [filter] (the same as showItem). */
    public final void showInfoModule(@NonNull SimpleInlineContainer poster, @NonNull ContentData data, @NonNull View focusView, @NonNull EpisodeFilter filter) {
        showItem(poster, data, focusView, filter);
    }

    /** True when [data] is content the panel can show details of. */
    public final boolean canExpand(@Nullable ContentData data) {
        return data != null && data.id != null;
    }

    /** Shows the panel of [data] in [poster] under [focusView] (the same as show). */
    public final void expand(@NonNull SimpleInlineContainer poster, @NonNull ContentData data, @NonNull View focusView) {
        show(poster, data, focusView);
    }
}
