package com.symerex.client.connect.core.epg;

/**
 * A ScrollTarget backed by an EpgContentView.
 */
public final class EpgViewBinding implements EpgScrollController.ScrollTarget {
    /**
     * Fixed at construction.
     */
    public final EpgContentView view;

    public EpgViewBinding(EpgContentView view) {
        this.view = view;
    }

}
