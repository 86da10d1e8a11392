/*
 * Builds a favorites manager backed by its own ObjectBox store named favorites and a local
 * broadcast manager, using four providers. The fields are typed Any because the holder doubles as
 * an overlay's view binding, read through root and getLayout, while get casts them to the types it
 * needs.
 */
package app.core

import android.content.Context
import android.widget.LinearLayout
import com.symerex.client.connect.core.epg.EpgChannelManager
import com.symerex.client.connect.core.favorites.FavoritesManager
import com.symerex.client.connect.core.favorites.FavoritesStore
import com.symerex.client.connect.core.login.ProfileManager
import com.symerex.client.connect.core.util.AppPreferences
import com.symerex.client.rest.data.MyObjectBox
import di.DependencyFactory
import io.objectbox.BoxStore
import javax.inject.Provider

class FavoritesProvider(
        val module: Any,
        val contextProvider: Any,
        val profileManagerProvider: Any,
        val epgDataLoaderProvider: Any,
        val sharedPrefsProvider: Any,
        val id: Int
) : DependencyFactory {
    /**
     * The same holder also serves as the view binding of pin_enforcement_overlay, where module is
     * the root layout.
     */
    val root: android.view.View get() = module as android.view.View


        /**
         * Both branches cast module to LinearLayout, so the id does not change the result, and a
         * module of any other type throws.
         */
        fun getLayout(): LinearLayout {
            return when (id) {
                1 -> module as LinearLayout
                else -> module as LinearLayout
            }
        }

        override fun get(): Any {
            // get requires module to be an AggregatorModule; the cast result itself is discarded.
            module as AggregatorModule
            val context = (contextProvider as Provider<*>).get() as Context
            val profileManager = (profileManagerProvider as Provider<*>).get() as ProfileManager
            val epgDataLoader = (epgDataLoaderProvider as Provider<*>).get() as EpgChannelManager
            val sharedPrefs = (sharedPrefsProvider as Provider<*>).get() as AppPreferences
            val builder = MyObjectBox.builder()
            builder.name("favorites")
            builder.androidContext(context)
            // Every get call builds a fresh BoxStore named favorites from the resolved context.
            val store: BoxStore = builder.build()
            val favoritesStore = FavoritesStore(store)
            val broadcastManager = androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(context)
            return FavoritesManager(favoritesStore, profileManager, broadcastManager, epgDataLoader, sharedPrefs)
        }
    }
