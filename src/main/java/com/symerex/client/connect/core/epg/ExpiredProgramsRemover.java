/*
 * Applies a new program batch to a diff loader and reports what changed.
 * ProgramFactory.computeDiff compares the loader's current rows with the new programs. Then each
 * row's leading programs that ended at or before the timeline start are removed. The diff goes to
 * the holder's listener through EpgFragment.applyRowDiffs. Nothing runs while the rows are null,
 * and with no listener the diff is computed but dropped.
 */
package com.symerex.client.connect.core.epg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

// Drops leading programs that ended before the timeline start and hands the computed
// row updates to the listener.
public final class ExpiredProgramsRemover implements rx.functions.Action0 {
    public final EpgDiffLoader.ListenerHolder holder;
    /**
     * The fresh programs compared with the loader's current rows.
     */
    public final List newPrograms;

    public ExpiredProgramsRemover(EpgDiffLoader.ListenerHolder target, ArrayList arrayList) {
        this.holder = target;
        this.newPrograms = arrayList;
    }

    @Override
    public final void call() {
        EpgDiffLoader.ListenerHolder h = this.holder;
        EpgDiffLoader d = h.getLoader();
        LinkedList channels = d.programChannels;
        if (channels != null) {
            // The diff is computed before trimming, so it is based on rows that still include
            // expired programs.
            HashMap hash = ProgramFactory.computeDiff(channels,
            this.newPrograms);
            Iterator it = d.programChannels.iterator();
            while (it.hasNext()) {
                Iterator<ProgramRecord> pit = ((ChannelRow) it.next()).programs.iterator();
                // Only the leading run is removed. With ends of 100, 200, 500 and a start of 200,
                // the first two go and the loop stops at 500. Any ended program after that point
                // stays.
                while (pit.hasNext() && pit.next().program.end_time <= d.config.startTime) {
                    pit.remove();
                }
            }
            EpgDiffLoader.DiffListener l = h.listener;
            if (l != null) {
                EpgFragment.applyRowDiffs((EpgFragment) l, hash);
            }
        }
    }
}
