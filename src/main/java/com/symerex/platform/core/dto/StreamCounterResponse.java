package com.symerex.platform.core.dto;

/**
 * The stream manager's answer to a stream's keep-alive: when to call again (milliseconds) and
 * the current URL encryption key.
 */
public class StreamCounterResponse {

    public Long keep_alive_time;
    public UrlEncryption url_encryption;

    public StreamCounterResponse() {
    }

    public Long getKeepAliveTime() {
        return keep_alive_time;
    }

    public UrlEncryption getUrlEncryption() {
        return url_encryption;
    }

    /**
     * The key stream URLs are encrypted with.
     */
    public static class UrlEncryption {
        public String key;

        public UrlEncryption() {
        }

        public String getKey() {
            return key;
        }
    }
}
