/*
 * Builds seek-thumbnail URLs for a playback session by filling placeholder templates from
 * AppPreferences with ids, times and a quality level. buildThumbnailUrls picks the templates by
 * media type and returns a pair: the main thumbnail URL, plus a live-channel URL for recordings
 * only. As a side effect it leaves the filled non-list template in thumbnailUrlTemplate and the
 * matching visual-seek type in visualSeekMediaType for other code to read. buildLiveThumbnailUrl
 * needs thumbnailUrlTemplate set first. Both fields are plain statics, so each call overwrites
 * what the previous one left.
 */
package app.playback;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.datasources.ContentData;
import com.symerex.client.connect.core.AppServices;
import com.symerex.client.connect.core.media.constants.MediaConstants;
import com.symerex.client.connect.core.media.constants.SupportedMediaType;
import com.symerex.client.connect.core.media.data.SeekThumbnailQualityConfiguration;
import com.symerex.client.connect.core.recording.RecordingUtils;
import com.symerex.client.connect.core.util.AppPreferences;
import com.symerex.client.rest.data.ProgramData;
import com.symerex.client.rest.data.Recording;
import com.symerex.client.util.StringUtils;
import com.symerex.visualseek.MobiVisualSeekProvider;

import app.core.AppComponent;

import kotlin.Pair;

public final class ThumbnailUrlProvider {

    /**
     * Fills {MID} and {QUALITY} in the static template, which the caller must set beforehand, and
     * separately in the template chosen by the use_thumbnail_list client flag. Only the
     * flag-chosen URL is returned; the filled static template stays behind for the caller.
     */
    public static String buildLiveThumbnailUrl(String mediaId) {
        String quality = getQualityConfiguration().getLive();
        thumbnailUrlTemplate = thumbnailUrlTemplate
            .replace("{MID}", mediaId)
            .replace("{QUALITY}", quality);

        String url = AppPreferences.getInstance().getThumbnailUrlTemplate(AppServices.getClientConfig().getBoolean("use_thumbnail_list"), SupportedMediaType.LIVE);
            url = url
                .replace("{MID}", mediaId)
                .replace("{QUALITY}", quality);
        
        return url;
    }

    public static String thumbnailUrlTemplate;
    public static MobiVisualSeekProvider.VS_MEDIA_TYPE visualSeekMediaType;

    /**
     * Reads the quality levels for each media type from the app's config provider under the key
     * seek_thumbnail_quality.
     */
    public static SeekThumbnailQualityConfiguration getQualityConfiguration()
    {
        return (SeekThumbnailQualityConfiguration) ((AppComponent) AppManager.dependencies).getConfigProvider().getConfig(
            SeekThumbnailQualityConfiguration.class,
            "seek_thumbnail_quality");
    }

    public static Pair<String, String> buildThumbnailUrls(MediaConstants.MEDIA_TYPE mediaType, ContentData liveContent,
                                                          ContentData recordingContent) {

        String thumbnailUrl = null;
        String liveThumbnailUrl = null;

        switch (mediaType) {
            case RECORDING:
                visualSeekMediaType = MobiVisualSeekProvider.VS_MEDIA_TYPE.RECORDING;
                String mediaId;
                // The channel's media id is preferred. Without a channel, the recording's
                // backend_channel_id is used when non-empty, else its channel_id; for example, a
                // null backend_channel_id and a channel_id of c7 give c7.
                if(null != liveContent && null != liveContent.channel)
                    mediaId = liveContent.channel.mediaId;
                else {
                    mediaId = StringUtils.isNotEmpty(recordingContent.recording.backend_channel_id) ? recordingContent.recording.backend_channel_id : recordingContent.recording.channel_id;
                }
                thumbnailUrlTemplate = AppPreferences.getInstance().getThumbnailUrlTemplate(false, SupportedMediaType.LIVE);
                // Called for its side effect only; the returned list URL is discarded.
                buildLiveThumbnailUrl(mediaId);
                // the live entry is the filled live template, not the list URL
                liveThumbnailUrl = thumbnailUrlTemplate;
                thumbnailUrlTemplate = AppPreferences.getInstance().getThumbnailUrlTemplate(false, SupportedMediaType.RECORDING);
                Recording recording = recordingContent.recording;
                ProgramData programData = recordingContent.program;
                // The first entry of the recording's sku_id list wins. A list without items falls
                // back to the sku id that RecordingUtils derives from the program.
                String skuID = StringUtils.hasItems(recording.sku_id)
                    ? recording.sku_id.get(0)
                    : RecordingUtils.getSkuId(programData);
                // Without a sku id no recording URL is built: thumbnailUrl becomes empty, and the
                // static template keeps its placeholders.
                if (skuID != null) {
                    String quality = getQualityConfiguration().getRecording();
                    // Each substituted value must be non-null, since String.replace throws
                    // NullPointerException on a null replacement. Times are written as plain
                    // decimals, so a recording_start_time of 1000 fills {STARTTIME} with 1000.
                    thumbnailUrlTemplate = thumbnailUrlTemplate
                        .replace("{MID}", StringUtils.isNotEmpty(recording.backend_channel_id) ? recording.backend_channel_id : recording.channel_id)
                        .replace("{SKUID}", skuID)
                        .replace("{STARTTIME}", String.valueOf(recording.recording_start_time))
                        .replace("{ENDTIME}", String.valueOf(recording.recording_end_time))
                        .replace("{RECID}", recording.media_id)
                        .replace("{UID}", recording.rec_uid)
                        .replace("{QUALITY}", quality)
                        .replace("{SHARDID}", recording.netpvr_shard_id);
                    thumbnailUrl = AppPreferences.getInstance().getThumbnailUrlTemplate(AppServices.getClientConfig().getBoolean("use_thumbnail_list"), SupportedMediaType.RECORDING);
                    thumbnailUrl = thumbnailUrl
                        .replace("{MID}", StringUtils.isNotEmpty(recording.backend_channel_id) ? recording.backend_channel_id : recording.channel_id)
                        .replace("{SKUID}", skuID)
                        .replace("{STARTTIME}", String.valueOf(recording.recording_start_time))
                        .replace("{ENDTIME}", String.valueOf(recording.recording_end_time))
                        .replace("{RECID}", recording.media_id)
                        .replace("{UID}", recording.rec_uid)
                        .replace("{QUALITY}", quality)
                        .replace("{SHARDID}", recording.netpvr_shard_id);
                } else {
                    thumbnailUrl = "";
                }
                break;
            case VOD:
                visualSeekMediaType = MobiVisualSeekProvider.VS_MEDIA_TYPE.VOD;
                thumbnailUrlTemplate = AppPreferences.getInstance().getThumbnailUrlTemplate(false, SupportedMediaType.VOD);
                String quality = getQualityConfiguration().getVod();
                // VOD takes its media id from the vod object in the live content, which must be
                // present.
                thumbnailUrlTemplate = thumbnailUrlTemplate
                    .replace("{MID}", liveContent.vod.media_id)
                    .replace("{QUALITY}", quality);
                thumbnailUrl = AppPreferences.getInstance().getThumbnailUrlTemplate(AppServices.getClientConfig().getBoolean("use_thumbnail_list"), SupportedMediaType.VOD);
                thumbnailUrl = thumbnailUrl
                    .replace("{MID}", liveContent.vod.media_id)
                    .replace("{QUALITY}", quality);
                break;
            case LIVE:
                visualSeekMediaType = MobiVisualSeekProvider.VS_MEDIA_TYPE.LIVE;
                thumbnailUrlTemplate =  AppPreferences.getInstance().getThumbnailUrlTemplate(false, SupportedMediaType.LIVE);
                // LIVE returns the flag-chosen URL from buildLiveThumbnailUrl, and the second
                // element of the pair stays null.
                thumbnailUrl = buildLiveThumbnailUrl(liveContent.channel.mediaId);
                break;
            // Other media types return a pair of nulls and leave both static fields as they were.
            default:
                break;
        }

        Pair<String, String> thumbUrls = new Pair<>(thumbnailUrl, liveThumbnailUrl);

        return thumbUrls;
    }
}
