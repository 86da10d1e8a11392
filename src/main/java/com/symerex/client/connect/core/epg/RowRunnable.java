package com.symerex.client.connect.core.epg;

/**
 * Binds the programs of a row that had no cells yet when it was attached; posted so it runs
 * after the row's first layout.
 */
public final class RowRunnable implements Runnable {

    public final RowRecyclerView row;

    public RowRunnable(RowRecyclerView row) {
        this.row = row;
    }

    @Override
    public final void run() {
        row.bindPrograms();
        row.updatePosition(false);
    }
}
