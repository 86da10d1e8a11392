package com.symerex.client.rest.settings;

import com.symerex.client.rest.data.ChannelData;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The settings the server keeps for a profile: named values, and the channel lineup of each of
 * the profile's regions.
 */
public class ProfileSettings implements Serializable {

    public String profile_id;
    /** Named settings of the profile. */
    public Map<String, String> settings;
    /** The regions of the profile. */
    public List<String> regions;
    /** The channels of the profile's regions; each channel names its region. */
    public List<ChannelData> channels;

    public ProfileSettings() {
    }

    /** @return the named setting, or null when the profile has none. */
    public String getSetting(String name) {
        return settings != null ? settings.get(name) : null;
    }
}
