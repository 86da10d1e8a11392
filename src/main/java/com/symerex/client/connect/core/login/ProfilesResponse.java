package com.symerex.client.connect.core.login;

import com.symerex.client.rest.data.Profile;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * The account's profiles, how many it may have, its region, and the external IP address the
 * service saw the request come from.
 */
public class ProfilesResponse implements Serializable {
    public List<Profile> profiles;
    public int max_profiles;
    public String region;
    public String ip_address;
    public boolean lite_ux_mode;
    /** The bte1 experience: the settings menu without the profile options. */
    public boolean bte1_ux_mode;
    public boolean out_of_home;
    public boolean ooh_restricted;
    public boolean account_suspended;
    /** Extra settings of the active profile by name, e.g. "standby_timer". */
    public Map<String, String> extended_properties;

    public ProfilesResponse() {
    }
}
