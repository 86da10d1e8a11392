/*
 * Turns a play request into an Observable that yields the first PlaybackSessionModel for playback.
 * A Request carries the content id and media type. fetchSession picks a pipeline by the type's
 * ordinal and fetches recording, vod or channel content through ContentRepository or the local
 * DAO. It then passes that content through SessionLookupFunc, SessionMapFunc, TileMapper and the
 * timing-log helpers, which build and finish the model. loadSeriesSession is the shared step those
 * helpers call when the content belongs to a series.
 */
package app.playback;

import android.util.TimingLogger;

import androidx.media3.exoplayer.m0_2;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.TimingLogHandler;
import com.symerex.client.connect.core.datasources.CallbackDispatcher;
import com.symerex.client.connect.core.datasources.ContentMapFunc;
import com.symerex.client.connect.core.datasources.ProgramMapFunc;
import com.symerex.client.connect.core.datasources.TimingLogFunc;
import com.symerex.client.connect.core.log.LogManager;
import com.symerex.client.connect.core.media.constants.MediaConstants;
import com.symerex.client.connect.core.recording.RecordingCallback;
import com.symerex.client.connect.core.ui.alert.ErrorType;
import com.symerex.client.connect.core.ui.alert.SimpleException;
import com.symerex.client.connect.core.util.ContentRepository;
import com.symerex.client.util.TimeUtil;
import com.symerex.client.util.StringUtils;

import app.tiles.TileMapper;

import rx.Observable;
import rx.Single;

/**
 * Fetches initial playback session model based on play request.
 */
public final class PlaybackSessionFetcher {
	
    public static final class Request {
        public final String channelId;
        public final MediaConstants.MEDIA_TYPE mediaType; 
		
        /**
         * Set only by the one-argument constructor. A two-argument request leaves it false, so
         * fetchSession's ordinal-0 branch looks up the channel plus its current program instead of
         * stored content.
         */
        public boolean liveSession;
        /**
         * Read only in the ordinal-0 branch, where it adds an extra logger-based flatMap stage to
         * the pipeline.
         */
        public boolean retryOnError = true;

        /**
         * The single-argument form marks a live session and stores the LIVE media type.
         */
        public Request(String channelId2) {
            this(MediaConstants.MEDIA_TYPE.LIVE, channelId2);
            liveSession = true;
        }

        public Request(MediaConstants.MEDIA_TYPE mediaType2, String channelId2) {
            channelId = channelId2;
            mediaType = mediaType2;
        }

        /** The program a catch-up request plays: the media id that channelId carries. */
        public String getProgramId() {
            return channelId;
        }
    }

    public final Request request; 
	
    public PlaybackSessionFetcher(Request request2) {
        request = request2;
    }
	
    /**
     * Fetches the series content for series_id and lets TileMapper merge it into the given model.
     * Used by SessionLookupFunc and SessionMapFunc when content has a non-empty seriesId.
     */
    public static Single loadSeriesSession(String series_id, PlaybackSessionModel playbackSessionModel) {
		return ContentRepository.fetchContent(null, series_id, "series").map(new TileMapper(playbackSessionModel, 7));
    }

    public final Observable<PlaybackSessionModel> fetchSession() {
        Request request2 = request;
        Observable result = null;

        // An empty id fails the stream with a DATA_ERROR before any fetch, whatever the media
        // type.
        if (StringUtils.isEmpty(request2.channelId)) {
            result = Observable.error(new SimpleException(ErrorType.DATA_ERROR));
        } else {
            MediaConstants.MEDIA_TYPE mediaType = request2.mediaType;
            // Branches on the enum ordinal, so reordering the MEDIA_TYPE constants changes which
            // pipeline runs.
            switch (mediaType.ordinal()) {
                case 2:
                	String media_id = request2.channelId;
                    // SessionLookupFunc kind 0 either fails when no recording came back or builds
                    // a RECORDING model, continuing to the series lookup when the content has a
                    // series id.
                    result = ContentRepository.fetchContent(null, media_id, "recording").toObservable().flatMap(new SessionLookupFunc(this, 0));
                    break;

                case 1:
                    // The vod content becomes a model with the requested media type, holding the
                    // content in both its live and program slots, and then passes through
                    // TileMapper kind 6.
                    result = ContentRepository.fetchContent(null, request2.channelId, "vod").map(new SessionMapFunc(this, 0)).flatMap(new TileMapper(this, 6)).toObservable();
                    break;

                case 0:
                	String channelId = request2.channelId;
                	// One logger spans the whole live fetch: splits are added along the way, and
                	// TimingLogAction dumps it when a model is emitted.
                	TimingLogger logger = new TimingLogger("LiveSessionModelFetch", "get live playback session model");
                	Observable liveSession;
                	if (request2.liveSession) {
                		// Looks up the stored content for the id. SessionLookupFunc kind 1 then
                		// fetches the channel named by that content's program, and m0_2 combines
                		// the two results.
                		liveSession = (StringUtils.isEmpty(channelId) ? Observable.error(new SimpleException(ErrorType.DATA_ERROR))
                				: AppManager.dataSources.getDao().getContent(channelId).map(new ContentMapFunc(6)).toObservable())
                				.flatMap(new SessionLookupFunc(this, 1), new m0_2(this, 11)).doOnNext(new CallbackDispatcher(logger, 3));
                	} else {
                		Observable channelSource = ContentRepository.fetchContent(null, channelId, "channel").toObservable();
                		// Read when fetchSession is called, so the program looked up is the one
                		// airing at that moment, even if the stream is subscribed later.
                		long now = TimeUtil.nowSeconds();
                		Observable programSource;
                		if (channelId == null) {
                			programSource = Observable.error(new SimpleException(ErrorType.DATA_ERROR));
                		} else {
                			LogManager.getLogger()
                					.log("GreenDaoLookup", "PlaylistProvider get program data for channel id {}", channelId);
                			programSource = AppManager.dataSources.getDao().getProgramAt(now, channelId, false)
                					.map(new ProgramMapFunc(11)).toObservable();
                		}
                		// zip waits for one channel and one program and passes the pair to
                		// RecordingCallback; an error from either source fails the session.
                		liveSession = Observable.zip(channelSource, programSource, new RecordingCallback(5, this, logger));
                	}
                	result = (request2.retryOnError
                			? liveSession.flatMap(new TimingLogFunc(logger, 5), new TimingLogHandler(logger, 13))
                			: liveSession).doOnNext(new TimingLogAction(logger, 0));
                	break;

                default:
                	result = Observable.error(new IllegalArgumentException("Unknown media type " + mediaType));
                	break;
            }
        }
        return result;
    }

}
