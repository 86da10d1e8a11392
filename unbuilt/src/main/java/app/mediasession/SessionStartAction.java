package app.mediasession;

import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.media.session.SessionSubscriber;
import com.symerex.client.connect.core.media.session.State;

import jh.i_2;

import mh.b_2;

public final class SessionStartAction implements b_2 {
    public final MediaSessionController owner;

    public SessionStartAction(MediaSessionController sessionController) {
        this.owner = sessionController;
    }

    @Override
    public final void call(Object value) {
        i_2 emitter = (i_2) value;
        MediaSessionController controller = owner;
        // A stopped session completes the emitter at once, so the subscriber does not wait for
        // events.
        if (controller.sessionState.state == State.STOPPED) {
            Logger2 logger = Logger2.getInstance();
            logger.debug("MediaSessionFactory", "session already stopped, call onCompleted");
            emitter.onCompleted();
        } else {
            // The subscriber is attached through d before c().e() is called.
            controller.mediaController.d(new SessionSubscriber(controller, emitter), null);
            controller.mediaController.c().e();
        }
    }
}
