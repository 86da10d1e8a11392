package com.symerex.client.rest.data;

import java.io.Serializable;

/**
 * The body of an add-profile request.
 */
public class AddProfilePostData implements Serializable {

    public String user_nick_name;
    public String avatar_url;
    public String profile_type;

    public AddProfilePostData() {
    }
}
