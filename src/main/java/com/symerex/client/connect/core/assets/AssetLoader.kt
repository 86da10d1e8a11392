/*
 * Reads files from a fixed directory on the device and turns them into text, drawables or
 * Gson-parsed objects. Every read holds the read side of the shared readWriteLock, so reads run
 * concurrently but never overlap a holder of the write lock. The string and drawable loaders go
 * through readFromStream, which returns null rather than waiting while the write lock is held.
 * loadJson instead waits for the read lock. Both loaders turn an IOException into a logged error
 * and a null result.
 */
package com.symerex.client.connect.core.assets

import android.content.Context
import android.graphics.drawable.Drawable
import com.google.gson.Gson
import com.symerex.client.connect.core.log.Logger
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.lang.reflect.Type
import java.util.concurrent.locks.ReentrantLock
import java.util.concurrent.locks.ReentrantReadWriteLock

/**
 * Loads asset files as strings, drawables or JSON objects.
 */
class AssetLoader(context: Context) {
    /**
     * Root for all lookups; file names passed in are resolved relative to this directory, and
     * images one level deeper.
     */
    private val assetDirectory = File("/data/vendor/mobi/" + "chameleon/assets")
    /**
     * Public so that code outside this class can take the write lock; the methods here only ever
     * take the read lock.
     */
    val readWriteLock = ReentrantReadWriteLock()
    private val assetUpdateLock = ReentrantLock()

    /**
     * Load asset and return as string.
     */
    fun loadFileAsString(fileName: String): String? {
        return try {
            // A null from readFromStream, seen while the write lock is held, passes straight
            // through as the result.
            readFromStream(File(assetDirectory, fileName)) {
                // Reads the file through the supplied stream
                BufferedReader(InputStreamReader(it)).use { reader ->
                    StringBuilder().let { content ->
                        var line: String? = reader.readLine()

                        // Lines are appended without separators, so a file holding "a\nb" comes
                        // back as "ab".
                        while (line != null) {
                            content.append(line)
                            line = reader.readLine()
                        }
                        content.toString()
                    }
                }
            }
        } catch (e: IOException) {
            Logger.getInstance().error(TAG, "Failed to load file: $fileName" + "with exception: $e")
            null
        }
    }

    fun loadImageAsDrawable(fileName: String): Drawable? {
        // Drawables are looked up in the "images" subdirectory of the asset root.
        val imageDirectory = File(assetDirectory, "images")
        return try {
            readFromStream(File(imageDirectory, fileName)) {
                // The null second argument means the drawable gets no source name.
                Drawable.createFromStream(it, null)
            }
        } catch (e: IOException) {
            Logger.getInstance().error(TAG, "Failed to load file: $fileName with exception: $e")
            null
        }
    }

    /**
     * Runs block on an open stream of file while holding the read lock and returns its result. It
     * returns null at once if the write lock is held, and lets open or read IOExceptions reach the
     * caller.
     */
    fun <T> readFromStream(file: File, block: (InputStream) -> T): T? {
        Logger.getInstance().debug(TAG, "Attempting to read: ${file.path}")

        if (readWriteLock.isWriteLocked) {
            Logger.getInstance().debug(TAG, "Skipping file reading during asset update for file: $file")
            return null
        }

        val readlock = readWriteLock.readLock()
        readlock.lock()

        try {
            // use closes the stream before the finally block releases the lock.
            return file.inputStream().use { block(it) }
        } finally {
            readlock.unlock()
        }
    }

    /**
     * Parses a whole JSON file into type; unlike readFromStream it has no write-lock check, so it
     * blocks until any writer finishes.
     */
    fun <T> loadJson(file: File, type: Class<T>): T? {
        Logger.getInstance().debug(TAG, "Attempting to read: ${file.path}")
        var reader: BufferedReader? = null
        try {
            val readlock = readWriteLock.readLock()
            readlock.lock()

            try {
                // A missing file throws FileNotFoundException here; the inner finally releases the
                // lock before the outer catch logs it.
                val stream = FileInputStream(file)
                reader = BufferedReader(InputStreamReader(stream))
                return reader.use { Gson().fromJson<T>(it, type as Type) }
            } finally {
                readlock.unlock()
            }
        } catch (e: IOException) {
            Logger.getInstance().error(TAG, "Failed to load file: ${file.name}" + "with exception: $e")
        }

        return null
    }

    companion object {
        private const val TAG: String = "AssetLoader"
    }
}
