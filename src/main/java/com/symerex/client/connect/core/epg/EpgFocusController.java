/*
 * Steers D-pad focus through the guide grid and scrolls the timeline so the focused program stays
 * visible. Each program row uses a ProgramLayoutManager. Its onInterceptFocusSearch records the
 * key direction in focusColumn and picks the next view: the program airing at the focus time
 * anchor in the next row for up or down, or the current item at a row edge for left or right.
 * onRequestChildFocus then posts handleDirectionKey. That method scrolls the window with a
 * 900-second margin, refreshes rows if asked, selects the program, shows it in the inline preview
 * and moves focusTimeAnchor. State passes between these calls through focusColumn and the
 * EpgContentView fields timeWindow, focusTimeAnchor, lastEventTime and focusedChannelId.
 */
package com.symerex.client.connect.core.epg;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.util.ConnectUtils;
import com.symerex.client.connect.core.util.DeviceType;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.util.TimeUtil;

import app.content.GuideOverlay;
import app.content.PreviewController;

/**
 * Controls focus behavior for horizontal navigation (D-pad left/right),
 * including automatic time scrolling when focus reaches program edges.
 */
public final class EpgFocusController extends EpgProgramsAdapter {

    public final EpgContentView contentView;
    /**
     * The last direction seen by onInterceptFocusSearch, shared by every row's layout manager. It
     * is read in onRequestChildFocus to tell whether focus moved sideways.
     */
    public int focusColumn;

    /**
     * Layout manager of a program row that intercepts D-pad focus search.
     */
    public final class ProgramLayoutManager extends LinearLayoutManager {
        /**
         * The row's view inside the content view. It is used to find the row's adapter position
         * and view holder.
         */
        public final View anchorView;
        public final RowRecyclerView focusedRow;
        /**
         * A one-shot flag that the next onLayoutCompleted clears before it scrolls and refocuses
         * focusedRow.
         */
        public boolean needsRefocus;

        public ProgramLayoutManager(final RecyclerView recyclerView, final View anchorView,
                                    final RowRecyclerView focusedRow) {
            // Orientation 0 with no reversal gives a horizontal row laid out left to right.
            super(recyclerView.getContext(), 0, false);
            this.anchorView = anchorView;
            this.focusedRow = focusedRow;
        }

        /**
         * Scrolls the guide so the newly focused program is visible and updates the selection.
         */
        public static void handleDirectionKey(ProgramLayoutManager manager,
                                              EpgProgramAdapter.ProgramViewHolder holder, int direction) {
            ProgramRecord program = holder.program;
            EpgFocusController controller = manager.outer();
            if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
                EpgContentView view = controller.contentView;
                EpgTimeline timeline = view.timeWindow;
                long windowStart = timeline.focusTime;
                long windowEnd = timeline.windowDuration + windowStart;
                ProgramData data = program.data;
                long endTime = data.end_time;
                // Program times are in seconds, since they are compared with TimeUtil.nowSeconds
                // below, so the margin is 15 minutes.
                long margin = 900L;
                long paddedEnd = endTime + 900L;
                scroll:
                {
                    // Scrolls only if the program, padded by 900 on both sides, pokes out of the
                    // window. For example, with a window of 0..7200, a program running 6000..7000
                    // has a padded end of 7900, which is past 7200, so the window scrolls.
                    if (paddedEnd > windowEnd || data.start_time - 900L < windowStart) {
                        long duration = data.duration;
                        long windowLength = windowEnd - windowStart;
                        if (duration > windowLength) {
                            long startTime = data.start_time;
                            if (windowStart < startTime) {
                                // Program is longer than the window: center it.
                                long halfDuration = duration / 2L;
                                EpgHost host = view.dataSource;
                                // Puts the program's midpoint at the window center. With a window
                                // of 0..7200 and a program running 3600..12600, the offset is 3600
                                // + 4500 - 3600 = 4500. The new window is 4500..11700, centered on
                                // 8100.
                                long offset = startTime + halfDuration - (windowEnd + windowStart) / 2L;
                                ((EpgFragment) host).scrollByTime(offset);
                                break scroll;
                            }
                        }
                        // The program ends inside the window, but its padding crosses the edge.
                        // With a window of 0..7200 and an end of 7000, the scroll is 7900 - 7200 =
                        // 700, leaving the end 900 before the new edge.
                        if (endTime <= windowEnd && paddedEnd >= windowEnd) {
                            ((EpgFragment) view.dataSource).scrollByTime(paddedEnd - windowEnd);
                        } else {
                            if (AppManager.instance.getFeatures().hasScrollMargin()) {
                                long startTime = program.data.start_time;
                                // If the program starts within 900 after the window start, the
                                // offset is negative. With a window start of 1000 and a program
                                // start of 1300, the offset is -600, which puts the start exactly
                                // 900 into the new window.
                                if (startTime >= windowStart && startTime - 900L <= windowStart) {
                                    ((EpgFragment) view.dataSource).scrollByTime(startTime - 900L - windowStart);
                                    break scroll;
                                }
                            }
                            ProgramData current = program.data;
                            long startTime = current.start_time;
                            boolean startsBefore = startTime < windowStart;
                            long currentEnd = current.end_time;
                            boolean endsAfter = currentEnd > windowEnd;
                            // A program that starts before and ends after the window already fills
                            // it, so it causes no scroll.
                            if (!startsBefore || !endsAfter) {
                                if (endsAfter) {
                                    // If the program plus the margin fits in the window, its
                                    // padded end is aligned with the right edge. Otherwise its
                                    // start is aligned with the left edge.
                                    if (current.duration + 900L <= windowLength) {
                                        ((EpgFragment) view.dataSource).scrollByTime(currentEnd + 900L - windowEnd);
                                    } else {
                                        ((EpgFragment) view.dataSource).scrollByTime(startTime - windowStart);
                                    }
                                } else if (startsBefore) {
                                    EpgHost host = view.dataSource;
                                    // Brings the start to the window start, or 900 past it when
                                    // the scroll-margin feature is on.
                                    long offset = startTime - windowStart
                                            - (!AppManager.instance.getFeatures().hasScrollMargin() ? 0L : margin);
                                    ((EpgFragment) host).scrollByTime(offset);
                                }
                            }
                        }
                    }
                }
                EpgContentView rows = controller.contentView;
                // When asked, every visible row's program list is refreshed after the scroll, so
                // the rows match the new window.
                if (rows.timeWindow.refreshRowsOnScroll) {
                    for (int i = 0; i < rows.getChildCount(); i++) {
                        EpgRowViewHolder row = (EpgRowViewHolder) rows.getChildViewHolder(rows.getChildAt(i));
                        if (row != null) {
                            row.programRow.refreshItems(false);
                        }
                    }
                }
            }
            EpgContentView contentView = controller.contentView;
            EpgFragment.GuideCallback callback = ((EpgFragment) contentView.dataSource).guideCallback;
            // Selection and preview run only when there is no callback or the guide is visible.
            if (callback == null || callback.isGuideVisible()) {
                EpgRowViewHolder row = (EpgRowViewHolder) contentView.findContainingViewHolder(manager.anchorView);
                if (row != null) {
                    // focusedChannelId is set to the row's channel id in the same call that
                    // selects the program.
                    contentView.selectProgram(program, contentView.focusedChannelId = row.channel.id);
                    PreviewController previewController = contentView.inlineController;
                    String channelId = contentView.focusedChannelId;
                    previewController.showProgram(holder.itemView, program, channelId);
                    if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
                        ProgramData data = program.data;
                        long anchor = contentView.focusTimeAnchor = data.start_time;
                        EpgTimeline timeline = contentView.timeWindow;
                        long windowStart = timeline.focusTime;
                        long windowEnd = timeline.windowDuration + windowStart;
                        if (anchor < windowStart) {
                            // For a program that began before the window, the anchor becomes the
                            // middle of its visible part. With a window of 1000..8200 and a
                            // program running 0..3000, the anchor is (3000 + 1000) / 2 = 2000.
                            contentView.focusTimeAnchor = (Math.min(windowEnd, data.end_time) + windowStart) / 2L;
                        }
                    }
                }
            }
        }

        @Override
        public final boolean onRequestChildFocus(RecyclerView parent, RecyclerView.State state, View child, View focused) {
            // Focus changes during a smooth scroll or a layout pass, or with no focused view, are
            // ignored. Returning true tells RecyclerView to skip its default scroll to the child,
            // since handleDirectionKey does the scrolling.
            if (!this.isSmoothScrolling() && !parent.isComputingLayout() && focused != null) {
                //post a runnable to handle the key after the child is focused
                final EpgProgramAdapter.ProgramViewHolder vh = (EpgProgramAdapter.ProgramViewHolder) parent.getChildViewHolder(child);
                // The direction is copied now, because focusColumn may change before the posted
                // runnable runs.
                final int direction = focusColumn;
                mainHandler.post(() -> handleDirectionKey(ProgramLayoutManager.this, vh, direction));
            }
            return true;
        }

        @Override
        public final void onLayoutCompleted(final RecyclerView.State s) {
            super.onLayoutCompleted(s);
            if (!needsRefocus) return;
            needsRefocus = false;

            final long time = contentView.timeWindow.focusTime;
            focusedRow.scrollToTime(time);
            // Focus moves only after the row has been scrolled to the window's focus time, so the
            // program chosen is the one at that time.
            contentView.focusCurrentProgram(focusedRow);
            focusedRow.refreshItems(false);
        }

        @Override
        public final View onInterceptFocusSearch(final View focused, final int direction) {
            // Recorded before any early return, so onRequestChildFocus sees the direction of every
            // key.
            focusColumn = direction;

            final int adapterPos = contentView.getChildAdapterPosition(anchorView);
            final EpgRowViewHolder rvh = (EpgRowViewHolder) contentView.findViewHolderForAdapterPosition(adapterPos);

            View result = null;
            final RecyclerView.ViewHolder vh = rvh != null
                    ? (EpgProgramAdapter.ProgramViewHolder)
                    rvh.programRow.findContainingViewHolder(focused) : null;
            if (vh != null) {
                final long now = TimeUtil.nowMillis();
                // Keys less than 100 ms apart count as a held key. This stops a held left key from
                // leaving the guide.
                final boolean isRapidFire = now - contentView.lastEventTime < 100L;
                contentView.lastEventTime = now;

                if (direction != View.FOCUS_LEFT && direction != View.FOCUS_RIGHT) {
                    final GuideOverlay win = rvh.inlineContainer;
                    // Down with the inline preview showing moves into the preview. Every other
                    // vertical move goes to the adjacent row.
                    if (direction != View.FOCUS_DOWN || !win.isVisible()) {
                        // directing up or down.
                        final int newRow = direction == View.FOCUS_DOWN
                                ? Math.min(contentView.rowAdapter.getItemCount() - 1, adapterPos + 1)
                                : Math.max(0, adapterPos - 1);

                        if (adapterPos != newRow) {
                            contentView.scrollByDirection(contentView.getChildLayoutPosition(anchorView), direction);
                        }

                        final EpgRowViewHolder rvh2 = (EpgRowViewHolder) contentView.findViewHolderForAdapterPosition(newRow);
                        if (rvh2 != null) {
                            final RowRecyclerView pr = rvh2.programRow;
                            if (pr.getChildCount() > 0) {
                                // pick the program airing at the focus time anchor
                                for (int i = 0; i < pr.getChildCount(); i++) {
                                    final EpgProgramAdapter.ProgramViewHolder pvh2 =
                                            (EpgProgramAdapter.ProgramViewHolder) pr.getChildViewHolder(pr.getChildAt(i));
                                    // The target is never earlier than now, so vertical moves
                                    // never land on a program that has already ended.
                                    final long targetTime = Math.max(contentView.focusTimeAnchor,
                                            TimeUtil.nowSeconds());
                                    if (pvh2 != null) {
                                        final ProgramData data = pvh2.program.data;
                                        // Matches a program whose half-open interval from start to
                                        // end holds the target. If none matches, null is returned.
                                        if (data.start_time <= targetTime && targetTime < data.end_time) {
                                            return pvh2.itemView;
                                        }
                                    }
                                }
                                // Returning null lets RecyclerView fall back to its default focus
                                // search.
                                return result;
                            }
                        }
                        return result;
                    }
                    // move down into the inline preview
                    if (win.canTakeFocus()) {
                        return win.getView();
                    }
                } else {
                    final int pos = vh.getAdapterPosition();
                    if (direction == View.FOCUS_LEFT && pos == 0) {
                        // Left from the first program moves to the channel info or, failing that,
                        // to the player. A rapid repeat only keeps focus in place.
                        if (!isRapidFire) {
                            if (ConnectUtils.shouldFocusChannelInfo()) {
                                rvh.channelInfo.requestFocus();
                            } else {
                                //Navigate to Player
                                EpgHost host = contentView.dataSource;
                                EpgChannel channel = rvh.channel;
                                EpgFragment fragment = (EpgFragment) host;
                                // Devices other than Fire TV also collapse the guide and hide its
                                // views from accessibility.
                                if (AppManager.getDeviceType() != DeviceType.FIRE_TV) {
                                    fragment.collapseGuide();
                                    View fragmentView = fragment.getView();
                                    if (fragmentView != null) {
                                        fragmentView.setImportantForAccessibility(
                                                View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                                    }
                                }
                                EpgFragment.GuideCallback callback = fragment.guideCallback;
                                if (callback != null) {
                                    callback.onChannelSelected(channel);
                                }
                            }
                            // The inline preview is hidden whichever target was chosen.
                            contentView.inlineController.hide(false);
                        }
                    } else if (direction != View.FOCUS_RIGHT || pos != rvh.programRow.getAdapter().getItemCount() - 1) {
                        return result;
                    }
                }
                result = vh.itemView;
            }
            return result;
        }

        private EpgFocusController outer() {
            return EpgFocusController.this;
        }
    }

    /**
     * @param host the host bridging the content and app
     */
    public EpgFocusController(final EpgContentView host) {
        // The timeline and host both come from the content view that this controller drives.
        super(host.timeWindow, host);
        contentView = host;
    }
}
