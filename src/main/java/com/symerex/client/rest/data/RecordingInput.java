/*
 * Body of a recording action, with a program id, a recording id, the post-roll duration as text
 * and the ids of the devices involved.
 */
package com.symerex.client.rest.data;

import java.io.Serializable;
import java.util.List;

/**
 * The body of a recording action.
 */
public class RecordingInput implements Serializable {

    public String program_id;
    public String recording_id;
    public String post_roll_duration;
    public String client_device_id;
    public List<String> recording_devices;

    public RecordingInput() {
    }
}
