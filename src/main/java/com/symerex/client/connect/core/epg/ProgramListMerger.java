/*
 * Merges one batch of loaded programs into a running list and fills gaps. The batch is appended to
 * the accumulated list, which is changed in place and returned. For each non-null program, its
 * channel ID is removed from missingChannelIds. Each ID still left then gets a placeholder of
 * length 1800, starting at startTime aligned to 30 minutes. Both lists are mutated, so running it
 * again adds the batch and the placeholders a second time.
 */
package com.symerex.client.connect.core.epg;

import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.util.StringUtils;
import com.symerex.client.util.TimeUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// Adds the loaded programs to the accumulated list and adds a placeholder program for every
// channel that received no program.
public final class ProgramListMerger implements rx.functions.Func1 {
    public final List accumulated;
    /**
     * Starts as every requested channel and shrinks as programs arrive. Anything left receives a
     * placeholder.
     */
    public final List missingChannelIds;
    public final long startTime;

    public ProgramListMerger(final long time, final List pl,
                             final List missingIds) {
        accumulated = pl;
        missingChannelIds = missingIds;
        startTime = time;
    }

    @Override
    public final Object call(Object o) {
        List pl = (List) o;
        List again = this.accumulated;
        // The whole batch, including any null entries, is added before the channel scan.
        again.addAll(pl);
        Iterator it = pl.iterator();
        List list;
        while (true) {
            boolean hasNext = it.hasNext();
            list = this.missingChannelIds;
            if (!hasNext) {
                break;
            }
            ProgramData programData = (ProgramData) it.next();
            // Each program removes one matching entry. A channel listed twice keeps an entry after
            // one program and still gets a placeholder.
            if (programData != null) list.remove(programData.channel_id);
        }
        if (StringUtils.isNotEmpty(list)) {
            // Every placeholder gets the same aligned start, whatever the channel.
            long newT = TimeUtil.alignToMinutes(30, startTime);
            for (String id : (List<String>) list) {
                again.add(ProgramFactory.createPlaceholder(newT, 1800L, id));
            }
        }
        return again;
    }
}
