/*
 * Emits the current time in seconds as a single value; under Observable.defer the time is read
 * anew on each subscription.
 */
package app.catchup;

import com.symerex.client.util.TimeUtil;

import functions.ObservableCallable;
import rx.internal.util.ScalarSynchronousObservable;

public final class CurrentTimeSupplier implements ObservableCallable {
	@Override
	public final Object call() {
		Long now = TimeUtil.nowSeconds();
		return ScalarSynchronousObservable.create(now);
	}
}
