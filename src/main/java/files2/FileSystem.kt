/*
 * Abstracts the file operations callers need and hands out okio Source and Sink streams, so
 * another implementation can replace the disk one; DEFAULT is one shared DefaultFileSystem exposed
 * to Java as a static field.
 */
package files2

import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import okio.Source as FileInput
import okio.Sink as FileOutput

interface FileSystem {
    @Throws(FileNotFoundException::class)
    fun openInput(file: File): FileInput

    @Throws(FileNotFoundException::class)
    fun openOutput(file: File): FileOutput

    @Throws(IOException::class)
    fun mkdirs(directory: File)

    fun exists(file: File): Boolean

    fun move(source: File, target: File)

    fun delete(file: File)

    @Throws(FileNotFoundException::class)
    fun openAppend(file: File): FileOutput

    fun length(file: File): Long

    companion object {
        @JvmField
        val DEFAULT: DefaultFileSystem = DefaultFileSystem()
    }
}
