/*
 * Serves as both an RxJava 1 Action1 (call) and an RxJava 3 Function (apply), with kind selecting
 * the behavior. The two switches read kind independently, so one kind value means different things
 * in each. call mostly logs a Throwable under a fixed tag. apply returns an empty Observable,
 * delegates error handling to LoginController, reports token validity as a Single, or maps a
 * program to ContentData.
 */
package com.symerex.client.connect.core.datasources;

import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.login.LoginController;
import com.symerex.client.connect.core.recording.RecordingManager;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.util.StringUtils;
import com.symerex.platform.identity.dto.Token;

public final class SwitchingCallback
		implements rx.functions.Action1, io.reactivex.rxjava3.functions.Function {

	/**
	 * Fixed at construction. apply handles 0 to 2 with a default; call handles 0 to 11 with a
	 * default.
	 */
	public final int kind;

	public SwitchingCallback(final int kind) {
		this.kind = kind;
	}

	@Override
	public Object apply(final Object o) {
		switch (kind) {
		case 0:
			// Ignores its input and completes without items.
			return io.reactivex.rxjava3.core.Observable.empty();
		case 1:
			return LoginController.handleError((Throwable) o);
		case 2: {
			final Token token = (Token) o;
			// Emits TRUE only when both the access token and the refresh token have text.
			return StringUtils.hasText(token.getAccessToken()) && StringUtils.hasText(token.getRefreshToken())
					? io.reactivex.rxjava3.core.Single.just(Boolean.TRUE) : io.reactivex.rxjava3.core.Single.just(Boolean.FALSE);
		}
		default:
			// Any kind other than 0 to 2 expects ProgramData.
			return ContentDataMapper.fromProgram((ProgramData) o);
		}
	}

	@Override
	public void call(final Object o) {
		switch (kind) {
		case 0: {
			final Throwable throwable = (Throwable) o;
			// A null throwable logs an empty message here. The other kinds call methods on the
			// input directly, so null input throws NullPointerException there.
			Logger2.getInstance().error("s1", "Error encountered while fetching sharedRef data: %s",
					throwable != null ? throwable.getMessage() : "");
			break;
		}
		case 1: {
			final Throwable throwable = (Throwable) o;
			Logger2.getInstance().error("ProgramAdapter", "Error loading badge: " + throwable);
			break;
		}
		case 2: {
			final Logger2 logger = Logger2.getInstance();
			logger.error("MediaPlaybackController", "failed to turn on autoresume.");
			break;
		}
		case 3:
			Logger2.getInstance().error("MediaSession", "Failed to update catchup");
			break;
		// Kinds 4 and 5 do nothing.
		case 4:
			break;
		case 5:
			break;
		case 6: {
			final Throwable throwable = (Throwable) o;
			Logger2.getInstance().error("k0", "Error while loading usage summary: {}", throwable.getMessage());
			break;
		}
		case 7: {
			final Throwable throwable = (Throwable) o;
			Logger2.getInstance().error(RecordingManager.TAG,
					"Failed to load usage summary after all attempts to retry/fallback: " + throwable);
			break;
		}
		case 8: {
			final Throwable throwable = (Throwable) o;
			Logger2.getInstance().error("RetryOptionUIHandler",
					"Error in retrying APi " + throwable.getMessage());
			break;
		}
		case 9: {
			final Throwable throwable = (Throwable) o;
			final Logger2 log = Logger2.getInstance();
			log.error("AndroidAppInfo",
					"Exception while getting " + "AdvertisingIdInfo - " + throwable.getMessage());
			break;
		}
		case 10: {
			final Throwable throwable = (Throwable) o;
			Logger2.getInstance().error("b", "Error while loading required channel: {]", throwable);
			break;
		}
		case 11: {
			final Throwable throwable = (Throwable) o;
			final Logger2 logger = Logger2.getInstance();
			logger.warn("BackgroundPlaybackFragment",
					"Next Episode Post Roll, Got error! " + throwable.getMessage());
			break;
		}
		// Covers kind 12 and above, and negative kinds.
		default: {
			final Throwable throwable = (Throwable) o;
			final Logger2 mLogger = Logger2.getInstance();
			mLogger.error("PreviewPlaybackController", "start inline player failed: {}",
					throwable.getMessage());
			break;
		}
		}
	}

	public SwitchingCallback(final androidx.media3.exoplayer.analytics.AnalyticsListener.EventTime eventTime, final Exception exception, final int kind) {
		this.kind = kind;
	}
}
