/*
 * Rx callback on LivePlayer's program Single that is switched by kind. Kind 0 runs on session
 * resume and may add a live recent. Kind 1 is the error handler from onPlaybackReady and logs the
 * channel without a program. Any other kind is the success handler from onStart: it passes the
 * program to a ProgramRunnable in mode 1 on the computation scheduler unless the player has been
 * released.
 */
package app.player;

import com.symerex.client.connect.core.RecentsHelper;
import com.symerex.client.connect.core.epg.ProgramRecord;
import com.symerex.client.connect.core.epg.ProgramRunnable;
import com.symerex.client.connect.core.log.Logger2;

import rx.schedulers.Schedulers;

public final class LiveEventAction implements rx.functions.Action1 {
    public final int kind;
    public final LivePlayer player;

    public LiveEventAction(LivePlayer player, int kind) {
        this.kind = kind;
        this.player = player;
    }

    @Override
    public final void call(Object p) {
        switch (this.kind) {
            case 0: {
                ProgramRecord record = (ProgramRecord) p;
                // A recent is added only for a still-running playback that has been watched for
                // the configured minimum time.
                if (!this.player.interrupted && !this.player.completed && this.player.isRecentsDurationReached()) {
                    // Consumed time is the position minus the program start. Example: position
                    // 5,000 with start_time 2,000 credits 3,000.
                    RecentsHelper.addLiveRecent(record, this.player.getPlayerPosition() - record.program.start_time);
                    return;
                }
                return;
            }
            case 1: {
                // No program is known on the error path, so only the channel is logged.
                Logger2.getInstance().contentInfo.update(player.epgEntry, null);
                return;
            }
            default: {
                final ProgramRecord record = (ProgramRecord) p;
                if (!player.released) {
                    ProgramRunnable runnable =
                            new ProgramRunnable(1, player, record);
                    rx.Completable.fromAction(runnable)
                            .subscribeOn(Schedulers.computation())
                            .subscribe();
                }
            }
        }
    }
}
