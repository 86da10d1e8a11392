package app.reta.dao

import app.logging.TaskExecutor
import com.symerex.client.reta.android.database.RetaRoomDatabase

/**
 * Keeps Reta messages in the database until they are sent. Calls touch the database, so they
 * must not run on the main thread.
 */
class DatabaseStore(database: RetaRoomDatabase, private val logger: TaskExecutor) {
    private val dao: RetaEventDao = database.retaEventDao()

    fun store(message: String) {
        dao.insertEvent(RetaEvent(message))
        logger.trace("stored event, ${dao.getEventCount()} waiting")
    }

    fun count(): Int = dao.getEventCount()

    /** Up to limit messages, oldest first. */
    fun peek(limit: Int): List<String> = dao.getRecentEvents(limit).mapNotNull { it.retaEvent }

    /** Drops the messages that were sent. */
    fun remove(messages: List<String>) {
        if (messages.isEmpty()) {
            return
        }
        // SQLite allows a limited number of parameters per statement, so large lists go in parts.
        messages.chunked(500).forEach { dao.deleteByNames(it) }
    }

    /** Makes room when the store is full: drops ten stored messages. */
    fun trim() {
        dao.deleteOldest()
        logger.warn(TAG, "event store full, dropped events")
    }

    /** Removes every message and resets the id counter. */
    fun clear() {
        val all = dao.getRecentEvents(-1).mapNotNull { it.retaEvent }
        remove(all)
        dao.deleteAllEvents()
    }

    companion object {
        private const val TAG = "DatabaseStore"
    }
}
