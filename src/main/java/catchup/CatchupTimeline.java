package catchup;

import app.catchup.CatchupFragment;
import app.catchup.CatchupRowAdapter;

import com.symerex.client.util.TimeUtil;

import java.util.Date;

import hu.akarnokd.rxjava3.interop.RxJavaInterop;
import rx.Completable;

/**
 * The time line of the catch-up page, in slots of 30 minutes: its rows reach back to
 * {@link #origin}, {@link #focus} is the time in focus, and {@link #slotOffset} is how many slots a
 * wanted time lies past the focused slot (negative: the rows shown already reach it).
 */
public final class CatchupTimeline {

    /** Length of one slot, in minutes. */
    public static final int SLOT_MINUTES = 30;

    /** The page whose rows this time line orders. */
    public final CatchupFragment fragment;

    /** How far back the loaded rows reach. */
    public Date origin;

    /** The time in focus. */
    public Date focus;

    /** Slots from the focused slot to the wanted time; set by the page's callers. */
    public int slotOffset;

    public CatchupTimeline(CatchupFragment fragment) {
        this.fragment = fragment;
        Date now = new Date(TimeUtil.now());
        origin = now;
        focus = now;
    }

    /** Whole minutes from {@code from} to {@code to}; negative when {@code to} comes first. */
    public static int minutesBetween(Date from, Date to) {
        return (int) ((to.getTime() - from.getTime()) / 60000L);
    }

    /**
     * Loads the page's next rows (the next batch of channels); completes at once when the page has
     * no loader yet.
     */
    public Completable load() {
        CatchupRowAdapter loader = fragment.epgLoader;
        if (loader == null) {
            return Completable.complete();
        }
        return RxJavaInterop.toV1Completable(loader.getObservable());
    }
}
