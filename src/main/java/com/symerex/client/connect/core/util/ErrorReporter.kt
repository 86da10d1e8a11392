package com.symerex.client.connect.core.util

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import app.core.AppComponent
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.log.LogManager

/**
 * Tells the user that a settings request failed: the message (a string resource, translated by
 * the client dictionary when it holds one) is logged with the cause and shown as a toast on the
 * main thread. [source] is the object whose request failed; it is only named in the log.
 */
object ErrorReporter {

    @JvmStatic
    fun report(messageResId: Int, error: Throwable?, source: Any?) {
        val message = messageFor(messageResId)
        LogManager.getLogger().error("ErrorReporter", "$message (${source?.javaClass?.simpleName}): $error")
        Handler(Looper.getMainLooper()).post {
            Toast.makeText(AppManager.getContext(), message, Toast.LENGTH_LONG).show()
        }
    }

    /** The same as [report]; the name the mobile screens use. */
    @JvmStatic
    fun showError(messageResId: Int, error: Throwable?, source: Any?) = report(messageResId, error, source)

    private fun messageFor(resId: Int): String {
        val dictionary = (AppManager.dependencies as? AppComponent)?.getDictionary()
        return dictionary?.getString(resId) ?: AppManager.getContext().getString(resId)
    }
}
