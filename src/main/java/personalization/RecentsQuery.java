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
}
