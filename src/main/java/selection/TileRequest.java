package selection;

/**
 * What a click on a tile asks for: the tile, the list it sits in, that list's template, and the
 * title of the screen the click opens. A {@link PlaybackListener} fills it in.
 */
public class TileRequest {
    public String title;
    public String tileId;
    public String listId;
    public String template;
}
