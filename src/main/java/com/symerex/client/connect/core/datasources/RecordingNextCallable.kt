package com.symerex.client.connect.core.datasources

import java.util.concurrent.Callable

/**
 * Returns the next page of the recording cursor, or null when there is no cursor.
 */
class RecordingNextCallable(val recordingSource: BaseRecordingDataSource, val type: Int) :
        Callable<Any?> {

    /**
     * Both type values read episodeCursor. A missing cursor gives null instead of throwing.
     */
    override fun call(): Any? {
        when (type) {
            0 -> {
                val cursor = recordingSource.episodeCursor
                return cursor?.next()
            }
            else -> {
                val cursor = recordingSource.episodeCursor
                return cursor?.next()
            }
        }
    }
}
