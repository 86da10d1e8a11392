package com.symerex.client.connect.core.log.event.payload;

import com.google.gson.annotations.SerializedName;
import com.symerex.client.connect.core.log.PayloadInfo;

/** The screen the user is on, and the one before it. */
public class ScreenInfo extends PayloadInfo {

    @SerializedName("screen_name")
    public String ScreenName = "NA";

    @SerializedName("previous_screen_name")
    public String PreviousScreenName = "NA";

    /** A new current screen; the old one becomes the previous screen. */
    public void updateScreenName(String name) {
        if (name == null || name.equals(ScreenName)) {
            return;
        }
        PreviousScreenName = ScreenName;
        ScreenName = name;
    }
}
