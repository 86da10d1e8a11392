package com.symerex.client.rest.data;

import java.io.Serializable;
import java.util.List;

/**
 * Networks answered by the guide.
 */
public class NetworkResponse implements Serializable {

    public List<NetworkData> networks;

    public NetworkResponse() {
    }
}
