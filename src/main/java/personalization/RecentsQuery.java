package personalization;

/**
 * Simple query object for fetching recents.
 */
public final class RecentsQuery
{
    public String refType = null;
    public String refIds = null;
    /**
     * Sent as a decimal string, so 100 goes out as "100".
     */
    public int limit = 100;
    public String completed = null;
    public boolean enabled = false;
    /** Whether the server applies the profile's filters, as "true" or "false"; null for its default. */
    public String filterEnabled = null;
    /** The category of the content to return ("movies", "shows"...); null for every category. */
    public String category = null;
    /** The content types to return, comma separated; null for every type. */
    public String contentTypes = null;
}
