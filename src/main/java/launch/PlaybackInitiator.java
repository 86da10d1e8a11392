package launch;

import android.app.Activity;

import com.symerex.client.connect.tv.PlaybackHost;
import com.symerex.client.connect.tv.menu.MenuNavigator;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Completable;

import request.PlaybackRequest;

/**
 * Starts the playback of a request from a screen: the screen's menu navigator plays it (see
 * {@link PlaybackStarter}). Completes once the playback is started; fails when the screen cannot play.
 */
public final class PlaybackInitiator {

    public Completable initiate(final Activity activity, final PlaybackRequest request, final boolean fullscreen) {
        return Completable.fromAction(() -> {
            if (!(activity instanceof MenuNavigator)) {
                throw new IllegalStateException("The screen cannot play content: " + activity);
            }
            PlaybackHost host = activity instanceof PlaybackHost ? (PlaybackHost) activity : null;
            PlaybackStarter.start(request.content, (MenuNavigator) activity, host, fullscreen);
        }).subscribeOn(AndroidSchedulers.mainThread());
    }
}
