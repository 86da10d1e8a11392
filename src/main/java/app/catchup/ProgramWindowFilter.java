/*
 * Predicate for fetched catchup content: a program passes when its start time is in [windowStart,
 * windowEnd) and its suspension time is 0 or not before the time given at construction.
 */
package app.catchup;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.rest.data.ProgramData;

import functions.ErrorTranslator;

public final class ProgramWindowFilter implements ErrorTranslator {
	public final long windowStart;
	public final long windowEnd;
	public final long minSuspensionTime;

	public ProgramWindowFilter(long windowStart, long windowEnd, long current) {
		this.windowStart = windowStart;
		this.windowEnd = windowEnd;
		this.minSuspensionTime = current;
	}

	@Override
	public final Object call(final Object input) {
		final ProgramData p = ((ContentData) input).program;
		final long suspensionTime = p.suspension_time;
		final long startTime = p.start_time;
		// With window 57600 to 100800 and current 100000: a start of 100800 fails, a start of
		// 60000 with suspension 90000 fails, and the same start with suspension 0 passes.
		return windowStart <= startTime && startTime < windowEnd
			&& (suspensionTime == 0 || suspensionTime >= minSuspensionTime);
	}
}
