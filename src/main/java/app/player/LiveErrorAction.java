/*
 * Rx callback on LivePlayer's program Single that is switched by kind. Kind 0 is the success
 * handler from onSessionStart: it logs video start and play start for the airing program and makes
 * it the player's currentProgram. Any other kind is the error handler from onStart: it queues a
 * PlayerRunnable in mode 3 on the computation scheduler unless the player has been released.
 */
package app.player;

import com.symerex.client.connect.core.datasources.PlayerRunnable;
import com.symerex.client.connect.core.epg.ProgramRecord;

import rx.schedulers.Schedulers;

public final class LiveErrorAction implements rx.functions.Action1 {
    public final int kind;
    public final LivePlayer player;

    public LiveErrorAction(LivePlayer player, int kind) {
        this.kind = kind;
        this.player = player;
    }

    @Override
    public final void call(Object p) {
        switch (this.kind) {
            case 0: {
                ProgramRecord record = (ProgramRecord) p;
                player.logVideoStart(record);
                // logPlayStart stamps sessionStartTime, which the next logProgramEnded uses to
                // measure consumed time.
                player.logPlayStart(record.getProgram());
                // Anchors getCurrentPosition and is the program closed by the next onReady.
                player.currentProgram = record.getProgram();
                return;
            }
            default: {
                if (!player.released) {
                    PlayerRunnable runnable = new PlayerRunnable(player, 3);
                    rx.Completable.fromAction(runnable)
                            .subscribeOn(Schedulers.computation())
                            .subscribe();
                }
                return;
            }
        }
    }
}
