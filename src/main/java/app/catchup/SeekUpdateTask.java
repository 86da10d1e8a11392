/*
 * Runs one of two deferred updates picked by mode: putting a catch-up row's inner selection back
 * at the fragment's savedRowPosition, or turning a seek position into a thumbnail index and asking
 * the VisualSeek thumbnail loader to fetch the range around it. source must match the mode, a
 * CatchupFragment.PlaybackListener for 0 and a VisualSeekListener otherwise, or the cast fails. In
 * the thumbnail path VOD content loads a strided range, while other content types load every index
 * near the position under ThumbnailLoader.LOCK.
 */
package app.catchup;

import com.symerex.visualseek.MobiVisualSeek;
import com.symerex.visualseek.ThumbnailLoader;
import com.symerex.visualseek.VisualSeekListener;

import java.util.HashMap;

import thumbnails.BaseThumbnailLoader;

/**
 * Runnable that dispatches on mode:
 * 0 = restore the saved item position in a catch-up row.
 * otherwise = load the VisualSeek thumbnails around a seek position.
 */
public final class SeekUpdateTask implements Runnable {
    public final int mode;
    public final Object source;
    public final int position;

    public SeekUpdateTask(Object source, int position, int mode) {
        this.mode = mode;
        this.source = source;
        this.position = position;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                // outer gives the fragment whose row at position gets its selection restored.
                CatchupFragment.PlaybackListener listener = (CatchupFragment.PlaybackListener) source;
                CatchupFragment fragment = listener.outer;
                CatchupRowPresenter.CatchupViewHolder holder =
                        (CatchupRowPresenter.CatchupViewHolder) fragment.findRowViewHolderByPosition(position);
                // A row that is not bound yet is skipped; selecting and scrolling together bring
                // the saved card into view.
                if (holder != null) {
                    holder.getGridView().setSelectedPosition(fragment.savedRowPosition);
                    holder.getGridView().scrollToPosition(fragment.savedRowPosition);
                }
                return;
            }
            default: {
                VisualSeekListener helper = (VisualSeekListener) source;
                int targetPosition = position;
                MobiVisualSeek vs = helper.loader.visualSeek;
                HashMap items = new HashMap();

                // Starts as the raw position, which is used as-is for content types not handled
                // below or for positions out of range.
                int indexOfWhichScreen = targetPosition;
                if (vs.contentType.equals("vod") ) {
                    int fpib = vs.framesPerImageBlock;
                    // VOD rounds down to the start of its image block: position 37 with 10 frames
                    // per block gives 30.
                    indexOfWhichScreen = (targetPosition / fpib) * fpib;
                } else {
                    // Check boundary here
                    if (vs.contentType.equals("live") || vs.contentType.equals("catchup") || vs.contentType.equals("recordings")) {
                        if (targetPosition >= 0 && targetPosition <= vs.maxPosition ) {
                            // Within 0 to maxPosition, the start offset is added and the sum
                            // divided by 1000 with integer division: 5000 plus 2000 gives 7.
                            indexOfWhichScreen = Long.valueOf((targetPosition + vs.startOffset) / 1000L).intValue() ;
                        }
                    }
                }

                indexOfWhichScreen = vs.indexForTime(indexOfWhichScreen);
                // Only an index past firstIndex with loaded times keeps its index and time;
                // anything else falls back to index 0 and time 0.
                if (!vs.times.isEmpty() && indexOfWhichScreen > vs.firstIndex ) {
                    int vsTime = (Integer) vs.times.get(indexOfWhichScreen);
                    items.put(MobiVisualSeek.ITEM.Index, indexOfWhichScreen);
                    items.put(MobiVisualSeek.ITEM.Time, vsTime);
                    items.put(MobiVisualSeek.ITEM.Thumbnail, null);
                } else {
                    items.put(MobiVisualSeek.ITEM.Index, 0);
                    items.put(MobiVisualSeek.ITEM.Time, 0);
                }

                if (helper.loader.visualSeek.contentType.equalsIgnoreCase("vod")) {
                    Integer currentVSIndex = (Integer) items.get(MobiVisualSeek.ITEM.Index);
                    int headIdx = ThumbnailLoader.headIndex(helper.loader, currentVSIndex);
                    int tailIdx = ThumbnailLoader.tailIndex(helper.loader, currentVSIndex);

                    BaseThumbnailLoader rangeHelper = helper.loader;
                    MobiVisualSeek seek = rangeHelper.visualSeek;
                    // The stride is a tenth of the head-to-tail span, rounded down to a multiple
                    // of the loader step and never below one step: span 200 with step 4 gives 20,
                    // while span 30 gives 3 and so becomes 4.
                    int inc = tailIdx - headIdx;
                    if (seek != null && seek.contentType.equalsIgnoreCase("vod")) {
                        inc /= 10;
                    }
                    if (inc / rangeHelper.step != 0) {
                        inc = rangeHelper.step * (inc / rangeHelper.step);
                    } else {
                        inc = rangeHelper.step;
                    }

                    helper.loader.loadRange(Integer.valueOf(headIdx), Integer.valueOf(tailIdx), inc);
                } else {
                    // Runs under ThumbnailLoader.LOCK and only once row 0 exists, because its
                    // start is the base for the index.
                    synchronized (ThumbnailLoader.LOCK) {
                        if (helper.loader.hasRow(0)) {
                            // Offset from row 0's start, rounded down to the loader step and
                            // divided by it: position 1234, start 1000 and step 50 give 234, then
                            // 200, then index 4.
                            int p = targetPosition - helper.loader.rows.get(0).start;
                            p -= p % helper.loader.step;
                            Integer vsIndex = (p) / helper.loader.step;
                            Integer headIdx = ThumbnailLoader.headIndex(helper.loader, vsIndex);
                            Integer tailIdx = ThumbnailLoader.tailIndex(helper.loader, vsIndex);

                            // Every index from head to tail is loaded.
                            helper.loader.loadRange(headIdx, tailIdx, 1);
                        }
                    }
                }
                break;
            }
        }
    }
}
