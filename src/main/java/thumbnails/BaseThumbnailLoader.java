package thumbnails;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;
import com.symerex.visualseek.MobiVisualSeek;
import com.symerex.visualseek.ThumbnailLoader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Fetches the frame images of a visual seek ahead of the seek bar, into the image cache, a range
 * of frames at a time. Each range fetched is kept as a {@link Row} of seek positions.
 */
public class BaseThumbnailLoader {

    /** A range of seek positions whose frame images were asked for. */
    public static final class Row {
        public final int start;
        public final int end;

        public Row(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }

    public final MobiVisualSeek visualSeek;
    /** The seek positions between two frames (at least 1). */
    public final int step;
    /** The ranges asked for, in order; guarded by {@link ThumbnailLoader#LOCK}. */
    public final List<Row> rows = new ArrayList<>();
    private final Set<Integer> requested = new HashSet<>();

    public BaseThumbnailLoader(MobiVisualSeek visualSeek, int step) {
        this.visualSeek = visualSeek;
        this.step = Math.max(1, step);
    }

    /** Whether the range with this index was asked for. */
    public boolean hasRow(int index) {
        synchronized (ThumbnailLoader.LOCK) {
            return index >= 0 && index < rows.size();
        }
    }

    /**
     * Asks for the images of the frames from {@code head} to {@code tail}, every {@code inc}th;
     * frames asked for before are skipped, as are those without an image address.
     */
    public void loadRange(Integer head, Integer tail, int inc) {
        int from = head == null ? 0 : head;
        int to = tail == null ? from : tail;
        int stride = Math.max(1, inc);
        synchronized (ThumbnailLoader.LOCK) {
            rows.add(new Row(from * step, to * step));
            for (int index = from; index <= to; index += stride) {
                if (!requested.add(index)) {
                    continue;
                }
                String url = visualSeek.urlFor(index);
                if (url != null) {
                    Fresco.getImagePipeline().prefetchToDiskCache(ImageRequest.fromUri(Uri.parse(url)), null);
                }
            }
        }
    }
}
