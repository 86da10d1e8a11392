package com.symerex.client.connect.tv.modules;

import androidx.annotation.NonNull;
import androidx.leanback.app.RowsSupportFragment;

import app.content.GuideOverlay;
import app.content.OverlayListener;

import com.symerex.client.connect.core.datasources.ContentData;
import javax.inject.Provider;
import com.symerex.client.connect.tv.PlaybackHost;
import com.symerex.client.connect.tv.menu.MenuNavigator;

import listeners.BaseInlinePresenter;

/**
 * Factory that builds an InlineInfoModule whose presenter reports card events to one callbacks
 * object.
 */
public final class InlineModuleFactory {

    public static InlineInfoModule create(@NonNull MenuNavigator menuNavigator,
                                          @NonNull PlaybackHost playbackHost,
                                          @NonNull final InlineModuleCallbacks callbacks) {
        // The same callbacks object serves as both overlay listener and provider, so one subclass
        // covers every hook.
        return new InlineInfoModule(
                new BaseInlinePresenter(playbackHost, menuNavigator) {
                    @Override
                    public void onCardSelected(ContentData data) {
                        callbacks.onContentSelected(data);
                    }

                    @Override
                    public void onCardCleared() {
                        callbacks.onFocusChanged();
                    }
                },
                callbacks,
                callbacks
        );
    }

    /**
     * Only onContentSelected is required; the other hooks default to no-ops.
     */
    public static abstract class InlineModuleCallbacks implements OverlayListener, Provider<RowsSupportFragment> {

        public abstract void onContentSelected(ContentData content);

        public void onFocusChanged() { }

        @Override
        public void onOverlayHidden(GuideOverlay overlay) { }

        @Override
        public void onOverlayShown(GuideOverlay overlay) { }

        @Override
        public RowsSupportFragment get() {
            // Returns null unless a subclass overrides it.
            return null;
        }
    }

}
