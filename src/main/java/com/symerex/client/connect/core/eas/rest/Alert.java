package com.symerex.client.connect.core.eas.rest;

import java.io.Serializable;

/**
 * An emergency alert (EAS) for an area: its id, event code ("EAN" and "NPT" are national alerts
 * that force-tune the alert channel), message and the path of its audio on the REST host.
 */
public class Alert implements Serializable {
    public String id;
    public String event_code;
    public String alert_message;
    public String audio_url;
    public long start_time;
    public long end_time;

    public Alert() {
    }
}
