package com.symerex.client.rest.data;

import java.io.Serializable;

/**
 * A video id with its status.
 */
public class Vid implements Serializable {

    public String id;
    public String vid_status;
    /** The server settings and sign-in client of this VID, when it has its own. */
    public String carrier;
    public String product;
    public String version;
    public String oauth_client_id;
    public String oauth_client_secret;

    public Vid() {
    }

    /** Two VIDs are the same when their ids are. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Vid)) {
            return false;
        }
        return id != null && id.equals(((Vid) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
