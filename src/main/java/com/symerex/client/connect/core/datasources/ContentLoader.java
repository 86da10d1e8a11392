package com.symerex.client.connect.core.datasources;

import java.util.concurrent.Callable;

import app.catchup.CatchupPageLoader;

/**
 * Work on a paged row, run where the caller subscribes; {@link #kind} picks it:
 * 9 = a catch-up row has all the programs it will load: its cards are rebound once, so each shows
 * its final state.
 */
public final class ContentLoader implements Callable<Object> {
    public final Object target;
    public final int kind;

    public ContentLoader(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public Object call() {
        switch (kind) {
            case 9: {
                CatchupPageLoader loader = (CatchupPageLoader) target;
                if (loader.adapter.size() > 0) {
                    loader.adapter.notifyArrayItemRangeChanged(0, loader.adapter.size());
                }
                return null;
            }
            default:
                throw new IllegalStateException("Unknown content loader " + kind);
        }
    }
}
