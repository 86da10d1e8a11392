package com.symerex.client.rest.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A user profile of the account.
 */
public class Profile implements Serializable {

    public String profile_id;
    public String account_id;
    public String user_nick_name;
    public String avatar_url;
    public String is_admin_profile;
    public String profile_type;
    /** The profile's PIN and parental control switches, sent as "parental_control". */
    @SerializedName("parental_control")
    public ParentalControl account = new ParentalControl();

    public Profile() {
    }
}
