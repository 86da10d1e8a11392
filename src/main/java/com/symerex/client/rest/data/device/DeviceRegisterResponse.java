package com.symerex.client.rest.data.device;

import java.io.Serializable;

/**
 * Answer to a device registration: the registered device, and how many devices the account has
 * registered out of how many it may.
 */
public class DeviceRegisterResponse implements Serializable {
    public String device_id;
    public boolean registered;
    public int registered_devices;
    public int max_devices;

    public DeviceRegisterResponse() {
    }
}
