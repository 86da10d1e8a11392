package com.symerex.client.rest.data.device;

import java.io.Serializable;

/**
 * A device's registration status at the account: "registered" or "deregistered".
 */
public class DeviceStatus implements Serializable {
    public static final String REGISTERED = "registered";
    public static final String DEREGISTERED = "deregistered";

    public String device_id;
    public String status;

    public DeviceStatus() {
    }

    public boolean isRegistered() {
        return REGISTERED.equals(status);
    }
}
