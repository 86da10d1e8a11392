package com.symerex.client.connect.core.epg;

import com.symerex.client.connect.core.AppServices;
import com.symerex.client.connect.core.log.Logger2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Batch and cache settings for guide downloads, with defaults used when client config cannot be
 * read.
 */
public final class EpgConfig {
    public static EpgConfig instance;

    /**
     * How many channels to cover in a batch request, read from client config.
     * Defaults to 10.
     */
    public int channelsPerBatch = 10;

    /**
     * How many hours to cover in a batch request, read from client config.
     * Defaults to 8.
     */
    public int hoursPerBatch = 8;

    /**
     * Maximum age (in seconds) of cached EPG data. Defaults to 7 days.
     */
    public long cacheMaxAge = 7 * 24 * 60 * 60;

    /**
     * Time window (in seconds) derived from hoursPerBatch: hoursPerBatch hours before and hoursPerBatch hours after the current time.
     * E.g. if hoursPerBatch is 8, then this value will be: 8*2*3600 (2 windows, 8 hours, at 3600 seconds per hour).
     */
    public final long batchWindow;

    /**
     * Fallback window in seconds.
     */
    public final long fallbackWindow = 2 * 3600; // 2 hours

    public EpgConfig() {
        try {
            // Keys are read in order, so a JSONException on hours keeps the channel count already
            // read. The cache age is replaced only when both keys were read.
            final JSONObject epgClientConfig = AppServices.getClientConfig().getJSONObject(ConfigConstants.EPG_CONFIG);
            channelsPerBatch = epgClientConfig.getInt(ConfigConstants.CHANNELS_IN_BATCH_REQUEST);
            hoursPerBatch = epgClientConfig.getInt(ConfigConstants.HOURS_IN_BATCH_REQUEST);

            cacheMaxAge = EpgTimeline.getMaxDays() * 24 * 60 * 60;
        }
        catch(JSONException jex) {
            Logger2.getInstance().warn("h", "Exception while loading EpgConfig from Client Config : {}", jex);
        }

        // This is computed outside the try, so it uses the default of 8 hours on failure: 8 * 2 *
        // 3600 = 57600 seconds.
        batchWindow = hoursPerBatch * 2 * 3600;
    }

    /**
     * Gets the singleton instance of EpgConfig.  Creation of the EpgConfig instance may read
     * the epg_config values from client config.
     * @return singleton EpgConfig instance
     */
    public static EpgConfig getInstance() {
        // Created on the first call and reused after that.
        if(instance == null)
            instance = new EpgConfig();

        return instance;
    }

    // private static interface that defines the keys we will read from Client Config
    private static interface ConfigConstants {
        public static final String EPG_CONFIG = "epg_config";
        public static final String CHANNELS_IN_BATCH_REQUEST = "channels_in_batch_request";
        public static final String HOURS_IN_BATCH_REQUEST = "hours_in_batch_request";
    }
}
