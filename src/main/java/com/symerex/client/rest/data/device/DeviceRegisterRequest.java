/*
 * Carries a device's id, name and type for a registration request, built either empty or from the
 * three values.
 */
package com.symerex.client.rest.data.device;

import java.io.Serializable;

/**
 * The device to add to the account's registered devices.
 */
public class DeviceRegisterRequest implements Serializable {
    public String device_id;
    public String device_name;
    public String device_type;

    public DeviceRegisterRequest() {
    }

    /**
     * Stores the arguments as given; none is checked for null or empty.
     */
    public DeviceRegisterRequest(String deviceId, String deviceName, String deviceType) {
        this.device_id = deviceId;
        this.device_name = deviceName;
        this.device_type = deviceType;
    }
}
