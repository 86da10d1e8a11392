package com.symerex.client.connect.core.lifecycle;

import com.symerex.client.connect.core.log.Logger2;

/**
 * A step run when a load made for a screen's lifetime completes; kind picks it.
 * Kind 6: the first page of a catch-up row was loaded in the background; it is logged.
 */
public final class LifecycleActions implements rx.functions.Action0 {

    public final int kind;

    public LifecycleActions(int kind) {
        this.kind = kind;
    }

    @Override
    public void call() {
        switch (kind) {
            case 6:
                Logger2.getInstance().debug("CatchupRowAdapter", "catch-up row loaded");
                return;
            default:
                throw new IllegalArgumentException("Unknown lifecycle action kind " + kind);
        }
    }
}
