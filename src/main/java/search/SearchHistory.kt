package search

import com.symerex.client.connect.core.search.SearchHistoryListener
import com.symerex.client.connect.core.util.AppPreferences
import org.json.JSONArray

/**
 * The recent searches of the current profile, newest first, at most [MAX_SEARCHES], kept in the
 * app preferences under a key per profile. [session] is the session the history was opened for.
 */
class SearchHistory(
    private val storage: AppPreferences,
    val session: Any?,
    private val listener: SearchHistoryListener,
) {
    /** The searches, newest first; the list object stays the same, its content is replaced. */
    val recentSearches: MutableList<String> = ArrayList()

    init {
        // Loaded silently: the owner may not be ready for callbacks while it builds this.
        recentSearches.addAll(load())
    }

    /** Reads the list again (for example after a profile switch) and reports it. */
    @Synchronized
    fun refresh() {
        recentSearches.clear()
        recentSearches.addAll(load())
        listener.onHistoryUpdated(ArrayList(recentSearches))
    }

    /** Puts query first (moving it up when it was there already) and saves the list. */
    @Synchronized
    fun addRecentSearch(query: String) {
        val text = query.trim()
        if (text.isEmpty()) {
            return
        }
        recentSearches.removeAll { it.equals(text, ignoreCase = true) }
        recentSearches.add(0, text)
        while (recentSearches.size > MAX_SEARCHES) {
            recentSearches.removeAt(recentSearches.size - 1)
        }
        save()
        listener.onHistoryChanged(ArrayList(recentSearches))
    }

    @Synchronized
    fun clear() {
        recentSearches.clear()
        save()
        listener.onHistoryChanged(ArrayList(recentSearches))
    }

    private fun key(): String {
        val profile = storage.preferences.getString(PROFILE_KEY, null) ?: "anonymous"
        return "recent_searches_$profile"
    }

    private fun load(): List<String> {
        val json = storage.preferences.getString(key(), null) ?: return emptyList()
        return try {
            val array = JSONArray(json)
            (0 until array.length()).map { array.getString(it) }
        } catch (e: Exception) {
            emptyList()
        }
    }

    private fun save() {
        val array = JSONArray()
        recentSearches.forEach { array.put(it) }
        storage.preferences.edit().putString(key(), array.toString()).apply()
    }

    companion object {
        const val MAX_SEARCHES = 10
        private const val PROFILE_KEY = "pref_current_profile_id"
    }
}
