package app.mediasession;

import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.media.UserExperienceModel;
import com.symerex.client.connect.core.media.data.ResumableContent;
import com.symerex.client.connect.tv.MediaResumer;
import com.symerex.client.connect.tv.playback.PlaybackHelper;

import requests.PlaybackRequest2;
import rx.functions.Action1;

/**
 * Merged action on a resume decision; the kind picks what it does.
 * Kind 1: the resumer learned whether the content watched before can be resumed. Content that can
 * be resumed (outside live mode) plays again where it was left; everything else goes back to the
 * live channel.
 */
public final class MediaSessionAction implements Action1<ResumableContent> {
    public final MediaResumer resumer;
    public final UserExperienceModel uxModel;
    public final ContentData liveContent;
    public final String channelId;
    public final int kind;

    public MediaSessionAction(MediaResumer resumer, UserExperienceModel uxModel, ContentData liveContent,
                              String channelId, int kind) {
        this.resumer = resumer;
        this.uxModel = uxModel;
        this.liveContent = liveContent;
        this.channelId = channelId;
        this.kind = kind;
    }

    @Override
    public void call(ResumableContent resumable) {
        if (kind != 1) {
            throw new IllegalStateException("MediaSessionAction kind " + kind + " is not handled");
        }
        Logger2.getInstance().debug("c", "Media resume on channel {}: {}", channelId, resumable);
        boolean resumeContent = resumable != null && resumable.canResume
                && uxModel != null && uxModel.mode == UserExperienceModel.Mode.NON_LIVE_MODE
                && uxModel.content != null;
        if (resumeContent) {
            PlaybackRequest2 request = new PlaybackRequest2(uxModel.content);
            request.resume = true;
            new PlaybackHelper(resumer.host, resumer.menu).startPlaybackRequest(request);
        } else {
            resumer.playChannel(channelId);
        }
    }
}
