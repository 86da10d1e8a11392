/*
 * Holds the catch-up inputs: an item list, a start time that defaults to 0, and a window that
 * defaults to one day (86,400 seconds).
 */
package com.symerex.client.connect.core.datasources;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public final class CatchupParams {

    public final ArrayList items = new ArrayList<>();
    public long startTime = 0;
    public long windowSeconds = TimeUnit.DAYS.toSeconds(1);

}
