package com.symerex.client.connect.core.epg;

/**
 * Implemented by the host of the EPG views.
 */
public interface EpgHost {
}
