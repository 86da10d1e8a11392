package handlers;

import app.catchup.CatchupItem;
import functions.PositionCallback;

/**
 * Told of a selection in a list; {@link #kind} picks what is done:
 * 25 = a card of a catch-up row was selected: the row loads its next page of programs when the
 * selection comes near the end of those loaded.
 */
@SuppressWarnings("rawtypes")
public final class SelectionHandlers implements PositionCallback {
    public final int kind;

    public SelectionHandlers(int kind) {
        this.kind = kind;
    }

    @Override
    public void onSelected(Object position, Object item) {
        switch (kind) {
            case 25: {
                CatchupItem row = (CatchupItem) item;
                if (row != null && row.owner != null) {
                    row.owner.refreshIfDue((Integer) position);
                }
                return;
            }
            default:
                throw new IllegalStateException("Unknown selection handler " + kind);
        }
    }
}
