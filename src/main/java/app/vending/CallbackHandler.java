/*
 * Multi-purpose RxJava consumer and dispatcher event whose behaviour is picked by kind. As a
 * consumer, kind 0 runs the received Action, kinds 1 to 3 log a message, and other kinds do
 * nothing visible; as an event, it calls one of two PlaybackListener methods.
 */
package app.vending;

import app.dispatch.CallbackDispatcher;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.models.SeriesRecordingModel2;
import com.symerex.client.connect.tv.playback.BackgroundPlaybackFragment;
import com.symerex.client.util.DeviceUtils;
import app.mediasession.PlaybackListener;

// Shared callback; the kind selects what is done with the received value.
public final class CallbackHandler implements io.reactivex.rxjava3.functions.Consumer, CallbackDispatcher.Event {
    public final int kind;

    public CallbackHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public void accept(Object obj) throws Throwable {
        // Kind 0 is the onNext of the page load in SeriesPresenter, so each emitted item must be
        // an Action, and it runs on the thread that delivers it.
        switch (this.kind) {
            case 0:
                ((io.reactivex.rxjava3.functions.Action) obj).run();
                return;
            case 1:
                Throwable throwable = (Throwable) obj;
                // Logs both the throwable itself and its described form under the alert listener
                // tag.
                Logger2.getInstance().error("EASAlertListener", "error {} while polling for alert: {}", throwable, DeviceUtils.describe(throwable));
                return;
            case 2:
                Throwable throwable2 = (Throwable) obj;
                int i2 = SeriesRecordingModel2.TYPE_NONE;
                Logger2.getInstance().debug("r", "Error while loading channels for series");
                return;
            case 3:
                io.reactivex.rxjava3.disposables.Disposable disposable = (io.reactivex.rxjava3.disposables.Disposable) obj;
                int i3 = SeriesRecordingModel2.TYPE_NONE;
                Logger2.getInstance().debug("r", "Loading latest available episode.");
                return;
            default:
                Throwable throwable3 = (Throwable) obj;
                int i4 = BackgroundPlaybackFragment.ZERO;
                return;
        }
    }

    @Override
    public void invoke(Object obj) {
        // Kind 0 calls onPrimaryEvent; every other kind, e.g. 1, calls onSecondaryEvent.
        switch (this.kind) {
            case 0:
                ((PlaybackListener) obj).onPrimaryEvent();
                return;
            default:
                ((PlaybackListener) obj).onSecondaryEvent();
                return;
        }
    }

    /**
     * Keeps only kind, so it behaves like the one-argument constructor.
     */
    public CallbackHandler(PlaybackListener.EventInfo eventInfo, String name, int kind) {
        this.kind = kind;
    }
}
