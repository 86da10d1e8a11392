/*
 * Marks the guide's channel list view as an EpgView, adding nothing.
 */
package com.symerex.client.connect.core.epg;

public interface EpgListView extends EpgView {
}
