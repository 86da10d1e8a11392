/*
 * Builds the catchup program stream for a set of channel ids. call() prepares the source's data
 * source, asks it for a twelve-hour window of programs ending one hour past the current hour,
 * resubscribes as TileTransformer's handler signals, and keeps only programs that
 * ProgramWindowFilter accepts. Nothing runs until call() is invoked, which Observable.defer does
 * on each subscription.
 */
package app.catchup;

import com.symerex.client.connect.core.datasources.CatchupParams;
import com.symerex.client.connect.core.datasources.ContentDataSource;
import com.symerex.client.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import functions.ObservableCallable;
import rx.Observable;
import rx.internal.operators.EmptyObservableHolder;
import rx.internal.util.InternalObservableUtils;
import rx.schedulers.Schedulers;
import app.tiles.TileTransformer;

public final class CatchupFetch implements ObservableCallable {
	public final CatchupSource catchupSource;
	public final List channels;
	public final long time;

	public CatchupFetch(final CatchupSource catchupSource,
			final List channels,
			final long time) {
		this.catchupSource = catchupSource;
		this.channels = channels;
		this.time = time;
	}

	@Override
	public final Object call() {
		final CatchupSource source = this.catchupSource;
		final ContentDataSource dataSource = source.dataSource;
		dataSource.prepare();
		final List channels = this.channels;
		final ArrayList channelList = new ArrayList<>(channels.size());
		channelList.addAll(channels);
		if (channelList.isEmpty()) {
			// An empty channel list returns an empty stream without fetching, although prepare()
			// has already run.
			return Observable.empty();
		}

		// Get channel programs of a 12 hour window:
		// we floor the time to the last hour
		// and then add another hour
		final long time = this.time;
		// For time 100000: 100000 % 3600 is 2800, so last_hour is 97200, end is 100800 and start
		// is 57600, a span of 43200 seconds.
		final long last_hour = time - time % 3600;
		final long end = last_hour + 3600;
		final long start = end - 43200;

		// set up the catchup query
		CatchupParams params = new CatchupParams();
		// set the items
		params.items.addAll(channelList);
		// set the start time and the timeframe
		params.startTime = start;
		params.windowSeconds = 43200;

		// Read once per call(), so every repeated fetch is filtered against this same moment, not
		// the time of the repeat.
		final long now = TimeUtil.nowSeconds();
		// The trampoline scheduler runs the subscription and each repeat on the calling thread,
		// queued rather than nested.
		return dataSource.fetch(params).repeatWhen(
				(rx.functions.Func1) new TileTransformer(source, 10),
				Schedulers.trampoline())
			.subscribeOn(Schedulers.trampoline())
			.filter(new ProgramWindowFilter(start, end, now));
	}
}
