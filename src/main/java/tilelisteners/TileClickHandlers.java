package tilelisteners;

import com.symerex.client.connect.core.datasources.ContentData;

import java.util.List;

import app.tiles2.TileList;
import selection.PlaybackListener;
import selection.TileRequest;

/** The click listeners of module tiles. */
public final class TileClickHandlers {
    private TileClickHandlers() {
    }

    /**
     * The listener of the tiles of one module list (tileList) when the screen gives none: a click
     * asks for the tile at position in that list.
     */
    public static class TileClickListener extends PlaybackListener {
        public final int position;
        /** The id of the tile to ask for instead of the one at position; null uses position. */
        public final String tileId;

        public TileClickListener(TileList tileList, int position, String tileId) {
            super(tileList);
            this.position = position;
            this.tileId = tileId;
        }

        @Override
        public TileRequest fillRequest(TileRequest request) {
            TileList list = getTileList();
            String id = tileId;
            List<ContentData> items = list.items;
            if (id == null && items != null && position >= 0 && position < items.size()) {
                id = items.get(position).id;
            }
            request.title = list.title;
            request.tileId = id;
            request.listId = list.id;
            request.template = list.templateId;
            return request;
        }
    }
}
