/*
 * Orders content by the start time of its program, earliest first, and breaks ties by channel id
 * in string order.
 */
package com.symerex.client.connect.core.models;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.rest.data.ProgramData;

import functions.Comparison;

public final class StartTimeComparator implements Comparison {
    @Override
    public final Object compare(Object first, Object second) {
        ProgramData firstProgram = ((ContentData) first).program;
        ProgramData secondProgram = ((ContentData) second).program;
        // Start times 100 and 200 give -1. Two programs at 100 on channels "a" and "b" are
        // compared by channel id instead and give a negative value.
        return firstProgram.start_time == secondProgram.start_time
                ? firstProgram.channel_id.compareTo(secondProgram.channel_id)
                : Long.compare(firstProgram.start_time, secondProgram.start_time);
    }
}
