/*
 * Emitter body of a completable that stops a playback session. It completes at once when the
 * session is already stopped; otherwise it subscribes to the session before asking it to stop.
 */
package app.mediasession;

import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.media.session.SessionSubscriber;
import com.symerex.client.connect.core.media.session.State;

import mediasession.PlaybackSession;
import rx.CompletableEmitter;

import rx.functions.Action1;

public final class SessionStartAction implements Action1 {
    public final PlaybackSession owner;

    public SessionStartAction(PlaybackSession sessionController) {
        this.owner = sessionController;
    }

    @Override
    public final void call(Object value) {
        CompletableEmitter emitter = (CompletableEmitter) value;
        PlaybackSession controller = owner;
        if (controller.sessionState.state == State.STOPPED) {
            var logger = Logger2.getInstance();
            logger.debug("MediaSessionFactory", "session already stopped, call onCompleted");
            emitter.onCompleted();
        } else {
            // Registering before stop means the subscriber cannot miss the state change that stop
            // causes.
            controller.mediaController.registerCallback(new SessionSubscriber(controller, emitter), null);
            controller.mediaController.getTransportControls().stop();
        }
    }
}
