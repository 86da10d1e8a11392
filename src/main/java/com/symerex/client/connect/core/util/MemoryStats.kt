package com.symerex.client.connect.core.util

/**
 * A snapshot of the process's memory (in MB) and thread count, with the limits past which a crash
 * is likely due to them.
 */
class MemoryStats(val threadCount: Int, val usedMB: Long, val maxMB: Long, val freeMB: Long) {
    /** Less than a tenth of the heap is left. */
    val lowMemory: Boolean
        get() = maxMB > 0 && freeMB * 10 < maxMB

    val tooManyThreads: Boolean
        get() = threadCount > MAX_THREADS

    companion object {
        const val MAX_THREADS = 200
    }
}
