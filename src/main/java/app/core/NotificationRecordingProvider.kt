/*
 * For id 0 builds a notification helper from app preferences; for other ids opens an ObjectBox
 * store named recordings with the provided context and wraps it in a recordings store.
 */
package app.core

import android.content.Context
import com.symerex.client.connect.core.notification.NotificationHelper
import com.symerex.client.connect.core.util.AppPreferences
import com.symerex.client.rest.data.MyObjectBox
import di.DependencyFactory
import javax.inject.Provider
import storage.RecordingsStore

class NotificationRecordingProvider(val module: AppModule, val provider: Provider<*>, val id: Int) : DependencyFactory {
        override fun get(): Any {
            return when (id) {
                0 -> NotificationHelper(provider.get() as AppPreferences)
                else -> {
                    val context = provider.get() as Context
                    val builder = MyObjectBox.builder()
                    builder.name("recordings")
                    builder.androidContext(context)
                    // Each get call builds a new BoxStore, so a store with this name is opened per
                    // call.
                    RecordingsStore(builder.build())
                }
            }
        }
    }
