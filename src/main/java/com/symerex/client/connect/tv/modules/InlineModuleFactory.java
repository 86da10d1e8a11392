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

                    @Override
                    public void onCardClicked(ContentData data) {
                        // A screen whose module opens the card chosen in it (the catch-up grid)
                        // opens it from the card's Watch button too.
                        if (callbacks instanceof ActionCallback) {
                            callbacks.onContentSelected(data);
                        } else {
                            super.onCardClicked(data);
                        }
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


    /** What a details screen gives its inline module: the rows fragment the module shows over. */
    public interface ModuleProvider extends Provider<RowsSupportFragment> {
    }

    /**
     * The hooks of a details screen: a card chosen in the module is opened with onItemClicked,
     * and the rows are refreshed once an overlay of the module closes.
     */
    public interface Callbacks extends ModuleProvider {
        /** A card chosen in the module; by default handed to {@link #onContentSelected}. */
        default void onItemClicked(ContentData data) {
            onContentSelected(data);
        }

        /** A card chosen in the module, under the name the movie details use. */
        default void onContentSelected(ContentData data) {
        }

        /** An overlay of the module closed; screens whose rows change refresh them. */
        default void refreshRows() {
        }
    }

    /**
     * The hooks of a details screen that follows its module: told when the module shows and hides
     * over a card, when a card's content is chosen, and when the module is dismissed (the focus
     * left the card).
     */
    public interface Callback extends ModuleProvider {
        void onModuleShown(GuideOverlay overlay);

        void onContentSelected(ContentData content);

        void onModuleHidden(GuideOverlay overlay);

        void onModuleDismissed();
    }

    /** Builds the module of a details screen from its provider (and its callbacks, when it has them). */
    public static InlineInfoModule create(@NonNull MenuNavigator menuNavigator,
                                          @NonNull PlaybackHost playbackHost,
                                          @NonNull final ModuleProvider provider) {
        return create(menuNavigator, playbackHost, new InlineModuleCallbacks() {
            @Override
            public void onContentSelected(ContentData content) {
                if (provider instanceof Callbacks) {
                    ((Callbacks) provider).onItemClicked(content);
                }
                if (provider instanceof Callback) {
                    ((Callback) provider).onContentSelected(content);
                }
            }

            @Override
            public void onFocusChanged() {
                if (provider instanceof Callback) {
                    ((Callback) provider).onModuleDismissed();
                }
            }

            @Override
            public void onOverlayShown(GuideOverlay overlay) {
                if (provider instanceof Callback) {
                    ((Callback) provider).onModuleShown(overlay);
                }
            }

            @Override
            public void onOverlayHidden(GuideOverlay overlay) {
                if (provider instanceof Callbacks) {
                    ((Callbacks) provider).refreshRows();
                }
                if (provider instanceof Callback) {
                    ((Callback) provider).onModuleHidden(overlay);
                }
            }

            @Override
            public RowsSupportFragment get() {
                return provider.get();
            }
        });
    }

    /**
     * Callbacks of a screen whose module opens the card chosen in it: a chosen card goes to
     * onItemClicked; the other hooks default to no-ops.
     */
    public static abstract class ActionCallback extends InlineModuleCallbacks {
        public abstract void onItemClicked(ContentData content);

        @Override
        public void onContentSelected(ContentData content) {
            onItemClicked(content);
        }
    }

    /**
     * The hooks of a browse screen: a card chosen in the module is opened with onContentClicked,
     * and the focused card is bound again with onRefresh once an overlay of the module closes.
     */
    public static abstract class Host implements OverlayListener, Provider<RowsSupportFragment> {
        public abstract void onContentClicked(ContentData content);

        public void onRefresh() { }

        public void onFocusChanged() { }

        @Override
        public void onOverlayShown(GuideOverlay overlay) { }

        @Override
        public void onOverlayHidden(GuideOverlay overlay) { }

        @Override
        public RowsSupportFragment get() {
            return null;
        }
    }

    /** Builds the module of a browse screen from its host callbacks. */
    public static InlineInfoModule create(@NonNull MenuNavigator menuNavigator,
                                          @NonNull PlaybackHost playbackHost,
                                          @NonNull final Host host) {
        return create(menuNavigator, playbackHost, new InlineModuleCallbacks() {
            @Override
            public void onContentSelected(ContentData content) {
                host.onContentClicked(content);
            }

            @Override
            public void onFocusChanged() {
                host.onFocusChanged();
            }

            @Override
            public void onOverlayShown(GuideOverlay overlay) {
                host.onOverlayShown(overlay);
            }

            @Override
            public void onOverlayHidden(GuideOverlay overlay) {
                host.onOverlayHidden(overlay);
                host.onRefresh();
            }

            @Override
            public RowsSupportFragment get() {
                return host.get();
            }
        });
    }
}
