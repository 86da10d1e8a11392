/*
 * Rx success callback on LivePlayer's program Single, switched by index. Index 0, from
 * onPlaybackReady, refreshes the log's content info with the channel and program. Any other index,
 * from onPlaybackCompleted, adds a live recent that credits the program's full duration, but only
 * once the minimum live recents watch time has passed.
 */
package app.player;

import com.symerex.client.connect.core.RecentsHelper;
import com.symerex.client.connect.core.epg.ProgramRecord;
import com.symerex.client.connect.core.log.Logger2;

public final class LiveProgressAction implements rx.functions.Action1 {
    public final int index;
    public final LivePlayer livePlayer;

    public LiveProgressAction(LivePlayer livePlayer, int index) {
        this.index = index;
        this.livePlayer = livePlayer;
    }

    @Override
    public final void call(Object p) {
        switch (this.index) {
            case 0: {
                ProgramRecord record = (ProgramRecord) p;
                Logger2.getInstance().contentInfo.update(livePlayer.epgEntry, record.getProgram());
                return;
            }
            default: {
                ProgramRecord record = (ProgramRecord) p;
                if (livePlayer.isRecentsDurationReached()) {
                    RecentsHelper.addLiveRecent(record, record.program.duration);
                }
            }
        }
    }
}
