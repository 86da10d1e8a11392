/*
 * Collects the playback parameters shared by every media source and resolves the switch group
 * inside its constructor. The precedence is: the configuration's own switch group first, then a
 * settings override, then a client-config entry. That entry is chosen by media type, player type,
 * DAI flag and whether the device is a TV, and its JSON is indexed by the current network type and
 * the aspect ratio. Subclass builders pass their own class so that B names the concrete builder.
 * url, duration, label and startOffset stay mutable for callers to set before the source is built.
 */
package playback;

import android.content.Context;

import app.media.url.ProgramUtils;

import settings.Analytics;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.AppServices;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.connect.core.media.constants.MediaConstants;
import com.symerex.client.connect.core.media.params.PlaybackConfiguration;
import com.symerex.client.connect.core.util.clientconfig.ClientConfig;
import com.symerex.client.mediaengine.PlayerType;
import com.symerex.client.util.DeviceUtils;
import com.symerex.client.util.NetworkType;
import com.symerex.client.util.NetworkUtil;
import com.symerex.client.util.StringUtils;

import mediasession.PlaybackSession.PlaybackListener;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MediaSourceBuilder<B extends MediaSourceBuilder<?>> {
    public final String aspectRatio;
    public final Class<? extends B> builderClass;
    public final PlaybackConfiguration configuration;
    public long duration;
    public final PlaybackListener listener;
    public String label = "";
    public long startOffset = 0;
    public final String switchGroup;
    public String url;

    public MediaSourceBuilder(Class<? extends B> builderClass, Context context, MediaConstants.MEDIA_TYPE mediaType, String aspectRatio, PlaybackListener listener, PlaybackConfiguration configuration, boolean daiEnabled) {
        // The runtime class must equal builderClass or be a superclass of it. For example, a live
        // builder passing LiveMediaSourceBuilder.class passes this check.
        if (!getClass().isAssignableFrom(builderClass)) {
            throw new IllegalArgumentException("Using this pattern in error.  This instance should be of the specified subclass " + builderClass.getSimpleName());
        }
        this.builderClass = builderClass;
        this.aspectRatio = aspectRatio;
        this.listener = listener;
        // Remains empty whenever the override and the config lookup both fail, so the group ends
        // up as an empty string rather than absent.
        String resolvedSwitchGroup = "";
        if (StringUtils.isNotEmpty(configuration.switchGroup)) {
            this.switchGroup = configuration.switchGroup;
        } else {
            String str = null;
            if (StringUtils.isNotEmpty(Analytics.SwitchGroupOverride.getValue())) {
                resolvedSwitchGroup = Analytics.SwitchGroupOverride.getValue();
            } else {
                // Derived the same way MediaSource derives its player type, so the chosen group
                // matches the player that will be built.
                PlayerType playerType = ProgramUtils.getPlayerType2(ProgramUtils.getTransportKey(mediaType));
                ClientConfig config = AppServices.getClientConfig();
                // Player type ordinal 0 selects the DASH switch groups, ordinal 1 the HLS ones
                switch (mediaType) {
                    case LIVE: {
                        int playerIndex = playerType.ordinal();
                        if (playerIndex == 0) {
                            // isTv selects the bigscreen key family, and a DAI-allowed live stream
                            // reads the DAI key instead of the plain one.
                            str = daiEnabled ? config.getString(!AppManager.isTv() ? "tv_dai_dash_switchgroup" : "bigscreen_tv_dai_dash_switchgroup") : config.getString(!AppManager.isTv() ? "tv_dash_switchgroup" : "bigscreen_tv_dash_switchgroup");
                        } else if (playerIndex == 1) {
                            str = daiEnabled ? config.getString(!AppManager.isTv() ? "tv_dai_dash_switchgroup" : "bigscreen_tv_dai_dash_switchgroup") : config.getString(!AppManager.isTv() ? "tv_hls5_switchgroup" : "bigscreen_tv_hls5_switchgroup");
                        } else {
                            // An unrecognized player ordinal leaves str null, which skips the
                            // lookup.
                            Logger2.getInstance().warn("getSwitchGroup()", "Unrecognized LIVE Player Type! switch group not defined.");
                        }
                        break;
                    }
                    case VOD: {
                        int playerIndex = playerType.ordinal();
                        if (playerIndex == 0) {
                            str = config.getString(!AppManager.isTv() ? "vod_dash_switchgroup" : "bigscreen_vod_dash_switchgroup");
                        } else if (playerIndex == 1) {
                            str = config.getString(!AppManager.isTv() ? "vod_hls5_switchgroup" : "bigscreen_vod_hls5_switchgroup");
                        } else {
                            Logger2.getInstance().warn("getSwitchGroup()", "Unrecognized VOD Player Type! switch group not defined.");
                        }
                        break;
                    }
                    case RECORDING: {
                        int playerIndex = playerType.ordinal();
                        if (playerIndex == 0) {
                            str = config.getString(!AppManager.isTv() ? "recording_dash_switchgroup" : "bigscreen_recording_dash_switchgroup");
                        } else if (playerIndex == 1) {
                            str = config.getString(!AppManager.isTv() ? "recording_hls5_switchgroup" : "bigscreen_recording_hls5_switchgroup");
                        } else {
                            Logger2.getInstance().warn("getSwitchGroup()", "Unrecognized RECORDING Player Type! switch group not defined.");
                        }
                        break;
                    }
                }
                // str stays null for any media type outside the three cases or an unrecognized
                // player type, and the switch group then stays empty.
                if (str != null) {
                    NetworkUtil.NetworkInfo networkInfo = NetworkUtil.getNetworkInfo(context);
                    try {
                        // The config string is parsed as a JSON object keyed by network type, then
                        // by aspect ratio. A malformed string throws JSONException, which is
                        // logged and leaves the group empty.
                        resolvedSwitchGroup = resolveNetworkValue(new JSONObject(str), networkInfo.type, aspectRatio);
                    } catch (JSONException e) {
                        Logger2.getInstance().error("getSwitchGroup()", DeviceUtils.getStackTraceString(e));
                    }
                }
            }
            this.switchGroup = resolvedSwitchGroup;
        }
        this.configuration = configuration;
    }

    // Falls back to the LTE entry when the network type is unknown
    public static String resolveNetworkValue(JSONObject networkConfig, NetworkType networkType, String key) {
        try {
            // Reads networkConfig[network key][key]. A missing entry at either level lands in the
            // catch.
            return networkConfig.getJSONObject(networkType.getKey()).getString(key);
        } catch (JSONException e) {
            // The retry uses LTE, which is not UNKNOWN, so the recursion stops after one extra
            // lookup and otherwise yields an empty string.
            return networkType == NetworkType.UNKNOWN ? resolveNetworkValue(networkConfig, NetworkType.LTE, key) : "";
        }
    }
}
