package com.symerex.client.rest.data;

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
    public ParentalControl parental_control;
    /** The profile's PIN and parental control switches. */
    public ParentalControl account = new ParentalControl();

    public Profile() {
    }
}
