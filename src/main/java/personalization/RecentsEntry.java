package personalization;

import com.symerex.client.rest.data.RecentsListItem;

/**
 * Wrapper for a cached recents item.
 */
public final class RecentsEntry
{
    /**
     * Every new wrapper starts unsynced.
     */
    public boolean synced = false;

    public final RecentsListItem item;

    public RecentsEntry(RecentsListItem item)
    {
        this.item = item;
    }
}
