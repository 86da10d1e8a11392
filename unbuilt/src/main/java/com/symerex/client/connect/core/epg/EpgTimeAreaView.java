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
}
