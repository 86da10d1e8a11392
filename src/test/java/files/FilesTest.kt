/*
 * Writes four empty files and three directories into a temporary directory, then filters and sorts
 * them. PrefixFilter("event") leaves out "other". PREFIX_ORDER is expected to put
 * "event0000000001a" first, ahead of the names ending in "_" and nothing.
 * NamedDirectoryFilter("current") keeps only the two session directories, and REVERSE_ORDER puts
 * session-2 before session-1.
 */
package files

import java.io.File
import java.nio.file.Files
import org.junit.Assert.assertEquals
import org.junit.Test

class FilesTest {

    @Test
    fun eventFilesAreFilteredAndOrderedOldestFirstAndSessionsNewestFirst() {
        val dir = Files.createTempDirectory("files").toFile()
        listOf("event0000000002_", "event0000000001a", "other", "event0000000003").forEach { File(dir, it).writeText("") }
        listOf("session-1", "session-2", "current").forEach { File(dir, it).mkdir() }

        val events = dir.listFiles(PrefixFilter("event"))!!.sortedWith(PrefixOrderComparator.PREFIX_ORDER)
        val sessions = dir.listFiles(NamedDirectoryFilter("current"))!!.sortedWith(ReverseNameComparator.REVERSE_ORDER)

        assertEquals(listOf("event0000000001a", "event0000000002_", "event0000000003"), events.map { it.name })
        assertEquals(listOf("session-2", "session-1"), sessions.map { it.name })
    }
}
