/*
 * Wraps the previous uncaught-exception handler. On a crash it records heap and thread figures as
 * Crashlytics custom keys and logs warnings when MemoryStats flags them. It then logs an error
 * event and passes the crash on, so normal crash handling still follows.
 */
package com.symerex.client.connect.core

import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.log.event.error.ErrorEvent
import com.symerex.client.connect.core.util.MemoryStats
import com.symerex.client.crashlytics.Crashlytics

class CrashHandler(val owner : AppManagerTasks.Diagnostics, val defaultHandler : Thread.UncaughtExceptionHandler) : Thread.UncaughtExceptionHandler {
    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        // Log the memory usage stats
        val runtime = Runtime.getRuntime()
        // Used memory is the allocated heap minus its free part, in whole megabytes. For example,
        // 300 MB total and 100 MB free give 200.
        val usedMB = (runtime.totalMemory() - runtime.freeMemory()) / 1048576L
        val maxMB = runtime.maxMemory() / 1048576L
        // Free memory is measured against the maximum heap, not the current one. With a maximum of
        // 512 and 200 used, this gives 312.
        val freeMB = maxMB - usedMB
        val threadCount = Thread.activeCount()
        val memStats = MemoryStats(threadCount, usedMB, maxMB, freeMB)
        Crashlytics.setCustomKey("memory_usage", "Total/Used/Free Mb: $maxMB/$usedMB/$freeMB")
        if (memStats.lowMemory) {
            AppManagerTasks.Diagnostics.log("POTENTIAL OUT OF MEMORY! MEMORY IS VERY LOW - ONLY $freeMB Mb OUT OF $maxMB Mb IS FREE!")
        }

        // Log the number of running threads stats
        Crashlytics.setCustomKey("thread_count", threadCount.toString())
        if (memStats.tooManyThreads) {
            AppManagerTasks.Diagnostics.log("POTENTIAL THREAD ISSUE! THERE ARE $threadCount ACTIVE THREADS RIGHT NOW!")
        }

        Logger2.getInstance().logEvent(ErrorEvent("App Crash", throwable.message, "App Crash"))
        //Call original handler
        defaultHandler.uncaughtException(thread, throwable)
    }
}
