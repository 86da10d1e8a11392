package app.reta.dao;

import java.util.ArrayList;
import java.util.List;

/** Access to the stored Reta messages (table reta_event). */
public interface RetaEventDao {
    void insertEvent(RetaEvent event);

    /** Removes the ten rows with the highest ids. */
    void deleteOldest();

    /** Up to limit rows, lowest ids first. */
    ArrayList<RetaEvent> getRecentEvents(int limit);

    int getEventCount();

    /** Removes the rows whose message is one of eventNames. */
    void deleteByNames(List<String> eventNames);

    void deleteByName(String eventName);

    /** Resets the id counter of the table. */
    void deleteAllEvents();

    int getLastSequence();
}
