package app.reta.dao;

/**
 * One stored Reta message (row of table reta_event). An id of 0 lets the database assign the
 * next id on insert.
 */
public final class RetaEvent {
    public final int retaEventId;
    public final String retaEvent;

    public RetaEvent(int retaEventId, String retaEvent) {
        this.retaEventId = retaEventId;
        this.retaEvent = retaEvent;
    }

    /** A new message, not stored yet. */
    public RetaEvent(String retaEvent) {
        this(0, retaEvent);
    }

    @Override
    public String toString() {
        return "RetaEvent(" + retaEventId + ", " + retaEvent + ")";
    }
}
