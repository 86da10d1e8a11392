/*
 * Implements FileSystem over java.io.File with okio sources and sinks, turning false results from
 * File calls into IOExceptions.
 */
package files2

import java.io.File
import java.io.IOException
import okio.Sink
import okio.Source
import okio.appendingSink
import okio.sink
import okio.source

/**
 * The device's own files, through java.io.File.
 */
class DefaultFileSystem : FileSystem {

    override fun openInput(file: File): Source = file.source()

    override fun openOutput(file: File): Sink = file.sink()

    override fun mkdirs(directory: File) {
        // mkdirs also returns false when the directory already exists, so only a directory still
        // missing afterwards is an error.
        if (!directory.mkdirs() && !directory.isDirectory) {
            throw IOException("failed to make directory $directory")
        }
    }

    override fun exists(file: File): Boolean = file.exists()

    override fun move(source: File, target: File) {
        // The target is removed first, since renameTo may fail onto an existing file; a failed
        // delete throws before the rename.
        delete(target)
        if (!source.renameTo(target)) {
            throw IOException("failed to rename $source to $target")
        }
    }

    override fun delete(file: File) {
        // A file that was already absent counts as deleted.
        if (!file.delete() && file.exists()) {
            throw IOException("failed to delete $file")
        }
    }

    override fun openAppend(file: File): Sink = file.appendingSink()

    override fun length(file: File): Long = file.length()
}
