/*
 * Holds the map steps for PlaybackSessionFetcher, chosen by kind. Kind 0 wraps fetched content in
 * a new model with the requested media type. Any other kind adds series data when the model's
 * content has a series id.
 */
package app.playback;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.util.StringUtils;

import rx.Single;

public final class SessionMapFunc implements rx.functions.Func1 {
    public final int kind;
    public final PlaybackSessionFetcher owner;

    public SessionMapFunc(PlaybackSessionFetcher playbacksessionfetcher, int i) {
        kind = i;
        owner = playbacksessionfetcher;
    }

    @Override
    public final Object call(Object obj) {
        switch (kind) {
        case 0:
            ContentData content = (ContentData) obj;
            PlaybackSessionModel sessionModel = new PlaybackSessionModel();
            sessionModel.mediaType = owner.request.mediaType;
            sessionModel.liveContent = content;
            sessionModel.programContent = content;
            return sessionModel;

        default:
            PlaybackSessionModel model = (PlaybackSessionModel) obj;
            ContentData contentData = model.liveContent;
            // A model without a series id is passed on unchanged inside a Single.
            return !StringUtils.isNotEmpty(contentData.seriesId) ? Single.just(model) : PlaybackSessionFetcher.loadSeriesSession(contentData.seriesId, model);
        }
    }
}
