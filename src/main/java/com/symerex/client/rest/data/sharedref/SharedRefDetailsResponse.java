package com.symerex.client.rest.data.sharedref;

import java.io.Serializable;
import java.util.List;

/**
 * Shared references answered by the guide.
 */
public class SharedRefDetailsResponse implements Serializable {

    public List<SharedRef> shared_refs;
    public int total;

    public SharedRefDetailsResponse() {
    }
}
