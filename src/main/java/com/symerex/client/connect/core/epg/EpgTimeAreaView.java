package com.symerex.client.connect.core.epg;

/**
 * An interface to represent an EPG time area view.
 */
public interface EpgTimeAreaView extends EpgView {
    void setFocusedProgram(ProgramRecord programRecord);
    /**
     * EpgFragment calls resetFocus before each time area refresh.
     */
    void resetFocus();

    /** Shows the times again, so the cell of the current half hour reads "on now". */
    void refreshTimes();

    /** A time area is refreshed by showing its times again. */
    @Override
    default void refresh() {
        refreshTimes();
    }
}
