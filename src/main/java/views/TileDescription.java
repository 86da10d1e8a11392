package views;

/**
 * What a content tile says, piece by piece, for its spoken (accessibility) description.
 */
public class TileDescription {
    public String programTitle;
    public String episodeTitle;
    /** When the program airs, as shown (for example "8:30 PM"). */
    public String airTime;
    /** How long the program runs, as shown (for example "30 min"). */
    public String duration;
    public String channelName;
    public String channelNumber;
    /** Whether the account may watch the content. */
    public boolean isSubscribed;
    /** Whether the tile is on the home screen. */
    public boolean isHome;
}
