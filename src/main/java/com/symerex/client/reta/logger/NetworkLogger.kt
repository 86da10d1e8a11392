package com.symerex.client.reta.logger

import app.reta.dao.DatabaseStore
import com.torvatro.kmm.reta.connection.RetaConnection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import reta.BaseRetaClient
import reta.RetaEventLogger

/**
 * Stores each message in the database and sends the stored ones over [connection] in batches of
 * the client's batch size. Sent messages are removed; messages that could not be sent stay for
 * the next try. When [maxEventStoreThreshold] messages are stored (a value above 0), room is
 * made before a new one is stored. All work runs in order on one background thread.
 */
class NetworkLogger(
    private val store: DatabaseStore,
    private val connection: RetaConnection,
    private val client: BaseRetaClient,
    private val maxEventStoreThreshold: Int,
) : RetaEventLogger {

    private val scope = CoroutineScope(EventDispatcher() + SupervisorJob())

    override fun log(eventName: String, message: String) {
        scope.launch {
            try {
                if (maxEventStoreThreshold > 0 && store.count() >= maxEventStoreThreshold) {
                    store.trim()
                }
                store.store(message)
                if (store.count() >= client.batchSize) {
                    sendBatch()
                }
            } catch (e: Exception) {
                client.logger.error(TAG, "could not store $eventName", e)
            }
        }
    }

    override fun flush() {
        scope.launch {
            try {
                while (store.count() > 0 && sendBatch()) {
                    // keeps sending until the store is empty or a batch fails
                }
            } catch (e: Exception) {
                client.logger.error(TAG, "flush failed", e)
            }
        }
    }

    /** Sends the oldest batch; true when it went through. */
    private fun sendBatch(): Boolean {
        val batch = store.peek(if (client.batchSize > 0) client.batchSize else DEFAULT_BATCH)
        if (batch.isEmpty()) {
            return false
        }
        return if (connection.publish(batch)) {
            store.remove(batch)
            client.notifyPublished(batch.size)
            true
        } else {
            client.notifyPublishFailed(batch.size)
            false
        }
    }

    companion object {
        private const val TAG = "NetworkLogger"
        private const val DEFAULT_BATCH = 100
    }
}
