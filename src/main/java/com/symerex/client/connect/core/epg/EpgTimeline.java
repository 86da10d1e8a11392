package com.symerex.client.connect.core.epg;

import android.content.res.Resources;

import app.core.AppComponent;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.AppServices;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.util.TimeUtil;
import com.summitbroadband.tv.platform.R;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents the EPG timeline. Times and durations are in seconds.
 */
public final class EpgTimeline {
    public long startTime;
    public long focusTime;

    /**
     * tbaDuration falls back to 1800 s. maxRange is replaced by recalculateWindow in the
     * constructor.
     */
    public long tbaDuration = 1800L;
    public long maxRange = 604800L;

    public int width;
    /**
     * Both values are per second and stay zero until EpgFragment sets width.
     */
    public float unitsPerPixel;
    public float pixelsPerUnit;

    public final long visibleDuration;

    public final boolean adjustTitleOnFocus;
    public final boolean adjustTitleOnIdle;
    public final boolean autoAdjustTitle;
    public final boolean autoAdjustTimeline;
    public final boolean circularScrolling;
    public final boolean hapticFeedback;
    public final boolean phoneLayout;
    public final boolean snapScrolling;
    /** The seconds of guide shown at once (the same as {@link #visibleDuration}). */
    public final long windowDuration;
    /** The seconds of guide shown at once, as the time area names it (the same as {@link #visibleDuration}). */
    public final long visibleTimeLength;
    /** The seconds the whole guide covers from {@link #startTime} (the same as {@link #maxRange}). */
    public long timeSpan;
    /** Whether the visible rows are laid out again each time the guide's time moves. */
    public final boolean refreshRowsOnScroll;
    public final long snapScrollDelayMs;
    public final long snapScrollDurationMs;

    public EpgTimeline(Resources res, int visibleMinutes) {
        phoneLayout = !AppManager.isTv();
        // Seconds; for example, 135 minutes gives 8100.
        visibleDuration = visibleMinutes * 60;
        windowDuration = visibleDuration;
        visibleTimeLength = visibleDuration;
        snapScrolling = res.getBoolean(R.bool.epg_enable_snap_scrolling);
        autoAdjustTitle = res.getBoolean(R.bool.epg_enable_auto_adjust_program_title);
        adjustTitleOnIdle = res.getBoolean(R.bool.epg_enable_adjust_program_title_on_idle);
        adjustTitleOnFocus = res.getBoolean(R.bool.epg_enable_adjust_program_title_on_focus);
        refreshRowsOnScroll = adjustTitleOnFocus;
        autoAdjustTimeline = res.getBoolean(R.bool.epg_enable_auto_adjust_timeline_title);
        snapScrollDelayMs = res.getInteger(R.integer.epg_snap_scroll_animation_delay_ms);
        snapScrollDurationMs = res.getInteger(R.integer.epg_snap_scroll_animation_duration_ms);
        hapticFeedback = res.getBoolean(R.bool.epg_enable_haptic_feedback);
        circularScrolling = res.getBoolean(R.bool.epg_enable_circular_vertical_scrolling);

        // If tba_duration_minutes is missing, tbaDuration keeps 1800 s. A failure on a later key
        // keeps the value already read.
        try {
            JSONObject epgConfig = AppServices.getClientConfig().getJSONObject("epg_config");
            tbaDuration = epgConfig.getInt("tba_duration_minutes") * 60;
            epgConfig.getInt("epg_idle_time_minutes");
            epgConfig.optBoolean("enable_category_filter", false);
            epgConfig.getBoolean("enable_subscriptions_filter");
        } catch (JSONException e) {
            Logger2.getInstance().warn("EpgConfig", "Exception while loading EpgConfig from Client Config: {}", e);
        }

        width = 0;
        unitsPerPixel = 0.0F;
        recalculateWindow();
    }

    /**
     * Loads the int value defined in epgConfig
     * @param key the key to load the int from
     * @param epgConfig the epgConfig JSONObject
     * @return the value for the key, or a default day count if it cannot be loaded from epgConfig
     */
    public static int getIntOrDefault(String key, JSONObject epgConfig) {

        try {
            return epgConfig.getInt(key);
        } catch (JSONException e) {
            Logger2.getInstance().warn("EPGConfig", "Exception while loading EpgConfig from Client Config: {}", e);
            // The fallback applies per key: 7 on TV outside lite mode, 2 otherwise.
            return AppManager.isTv() && !((AppComponent) AppManager.dependencies).getUxSettings().isLiteUXMode() ? 7 : 2;
        }
    }

    /**
     * Gets the max days for allowable epg
     *
     * @return max days
     */
    public static int getMaxDays() {
        JSONObject epgConfig = AppServices.getClientConfig().getJSONObject("epg_config");
        int maxDayCount;
        if (AppManager.isTv()) {
            maxDayCount = ((AppComponent) AppManager.dependencies).getUxSettings().isLiteUXMode() ?
                    getIntOrDefault("epg_max_days_lite", epgConfig) :
                    getIntOrDefault("epg_max_days", epgConfig);
        } else {
            maxDayCount = (getIntOrDefault("epg_max_days_mobile", epgConfig));
        }
        return maxDayCount;
    }

    /**
     * Example: 7 days is 604800 s. At 14:45, hours is 50400 + 1800 = 52200, so maxRange is 552600.
     * At exactly :30, no half hour is added. focusTime is reset to the new startTime.
     */
    public final void recalculateWindow() {
        int maxSeconds = getMaxDays() * 86400;
        Calendar now = Calendar.getInstance();
        int hours = now.get(Calendar.HOUR_OF_DAY) * 3600;

        int curMin = now.get(Calendar.MINUTE);
        if (curMin > 30) {
            hours += 1800;
        }
        maxRange = maxSeconds + (-hours);
        timeSpan = maxRange;
        startTime = TimeUtil.alignToSlot(TimeUtil.currentTimeSeconds());
        focusTime = startTime;
    }

    /**
     * seconds * width is computed as a long before the float cast. For example, 1800 s at width
     * 1580 over 8100 s rounds 351.1 to 351.
     */
    public final int toPixels(long seconds) {
        return Math.round((float) (seconds * width) / visibleDuration);
    }

    /** The width of the program area in pixels, see {@link #width}. */
    public final int getWidthPixels() {
        return width;
    }

    /** The span of the guide on screen in seconds, see {@link #visibleDuration}. */
    public final long getDuration() {
        return visibleDuration;
    }

    public final int toPixels(int seconds) {
        return toPixels((long) seconds);
    }
}
