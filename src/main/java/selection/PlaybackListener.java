package selection;

import app.tiles2.TileList;

/**
 * The listener a module list hands to each presenter's bind: it knows the list the bound tiles
 * belong to and fills the {@link TileRequest} that a click on one of them makes.
 */
public abstract class PlaybackListener {
    /** The list given at construction (may be null when a subclass overrides getTileList). */
    public final TileList tileList;

    protected PlaybackListener(TileList tileList) {
        this.tileList = tileList;
    }

    /** The list the tiles bound with this listener belong to. */
    public TileList getTileList() {
        return tileList;
    }

    /** Fills request with what a click on a tile of getTileList() asks for, and returns it. */
    public abstract TileRequest fillRequest(TileRequest request);
}
