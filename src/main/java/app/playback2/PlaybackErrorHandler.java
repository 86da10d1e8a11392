/*
 * Reacts to a failed pre-playback check and is the error callback of
 * PlaybackLauncher.checkAndStart. The message of every throwable is logged. A PlaybackException
 * with code 1 parks the request in the static PlaybackLauncher.pendingRequest and starts a login,
 * and any other code shows the error on the navigator's activity. Throwables of other types stop
 * after logging.
 */
package app.playback2;

import requests.PlaybackRequest2;

import io.reactivex.rxjava3.functions.Consumer;

import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.login.LoginController;
import com.symerex.client.connect.core.media.authorization.PlaybackException;
import com.symerex.client.connect.tv.ChannelItem;
import com.symerex.client.connect.tv.menu.MenuNavigator;

import app.media.url.ProgramUtils;

public final class PlaybackErrorHandler implements Consumer<Throwable> {
    public final PlaybackRequest2 request;
    public final LoginController loginController;
    public final MenuNavigator presenter;

    public PlaybackErrorHandler(PlaybackRequest2 request, LoginController loginController, MenuNavigator presenter) {
        this.request = request;
        this.loginController = loginController;
        this.presenter = presenter;
    }

    @Override
    public final void accept(Throwable obj) {
        Throwable throwable = (Throwable) obj;
        Logger2.get().error("d", "Error while performing pre playback check {}", throwable.getMessage());
        // Only playback errors are handled; code 1 remembers the request and starts a login attempt.
        if (throwable instanceof PlaybackException) {
            PlaybackException playbackException = (PlaybackException) throwable;
            int errorCode = playbackException.getErrorCode();
            if (errorCode == 1) {
                // pendingRequest is a single static slot, so a later code-1 failure replaces
                // whatever request was stored before.
                PlaybackLauncher.pendingRequest = request;
                loginController.tryToLogin();
            } else {
                // The navigator must be a ChannelItem here, or the cast throws ClassCastException
                // inside the callback.
                ChannelItem channelItem = (ChannelItem) presenter;
                ProgramUtils.showPlaybackError(channelItem.getActivity(), throwable);
            }
        }
    }
}
