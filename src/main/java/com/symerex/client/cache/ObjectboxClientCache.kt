/*
 * Stores each response as a file named by the SHA-256 of its key, holding the time in millis, the
 * content type and a length-prefixed body, read back in that order. Expired entries are reported
 * missing but stay on disk until clear.
 */
package com.symerex.client.cache

import android.content.Context
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.File
import java.io.IOException
import java.security.MessageDigest

/**
 * The client cache of the app, kept in the app's cache directory: one file per request key,
 * holding when it was stored, its content type and its body.
 */
class ObjectboxClientCache(context: Context, override val failOpenPeriodSecs: Int) : ClientCache {

    private val dir = File(context.cacheDir, "client_cache")

    private fun fileFor(key: String): File {
        val digest = MessageDigest.getInstance("SHA-256").digest(key.toByteArray())
        // 32 digest bytes give a 64-character lowercase hex name, so any key maps to a plain file
        // name.
        return File(dir, digest.joinToString("") { "%02x".format(it) })
    }

    @Synchronized
    override fun put(key: String, body: ByteArray, contentType: String?) {
        if (!dir.isDirectory && !dir.mkdirs()) return
        try {
            DataOutputStream(fileFor(key).outputStream().buffered()).use { out ->
                out.writeLong(System.currentTimeMillis())
                out.writeUTF(contentType ?: "")
                out.writeInt(body.size)
                out.write(body)
            }
        } catch (e: IOException) {
            // A failed write, including a content type too long for writeUTF, leaves a partial
            // file, so it is removed.
            fileFor(key).delete()
        }
    }

    @Synchronized
    override fun get(key: String): ClientCache.Entry? {
        val file = fileFor(key)
        if (!file.isFile) return null
        return try {
            DataInputStream(file.inputStream().buffered()).use { input ->
                val storedAt = input.readLong()
                // put wrote a null content type as an empty string, so empty reads back as null.
                val contentType = input.readUTF().ifEmpty { null }
                val body = ByteArray(input.readInt())
                input.readFully(body)
                // With failOpenPeriodSecs 300, an entry stored 300001 ms ago is no longer
                // returned.
                if (System.currentTimeMillis() - storedAt > failOpenPeriodSecs * 1000L) null
                else ClientCache.Entry(body, contentType, storedAt)
            }
        } catch (e: IOException) {
            null
        }
    }

    @Synchronized
    override fun clear() {
        dir.listFiles()?.forEach { it.delete() }
    }
}
