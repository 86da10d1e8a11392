package com.symerex.client.connect.core.datasources

import java.util.concurrent.Callable

/**
 * Returns the next page of the series cursor (type 0) or the recording cursor, or null when there is no cursor.
 */
class RecordingPageCallable(val recordingSource: BaseRecordingDataSource, val type: Int) :
        Callable<Any?> {

    /**
     * Type 0 reads seriesCursor and any other type reads episodeCursor. A null cursor gives null.
     */
    override fun call(): Any? {
        when (type) {
            0 -> {
                val cursor = recordingSource.seriesCursor
                return cursor?.next()
            }
            else -> {
                val cursor = recordingSource.recordingCursor
                return cursor?.next()
            }
        }
    }
}
