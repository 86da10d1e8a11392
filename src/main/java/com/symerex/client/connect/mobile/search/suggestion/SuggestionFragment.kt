package com.symerex.client.connect.mobile.search.suggestion

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.symerex.client.connect.core.search.suggestion.SuggestionProvider

/**
 * The phone's list of search suggestions under the search box: the recent searches first, then
 * the server's suggestions. Each list arrives on its own through [showSuggestions]; a tap on a
 * suggestion is handed to [listener].
 */
class SuggestionFragment : Fragment() {

    fun interface Listener {
        fun onSuggestionClicked(suggestion: String)
    }

    var listener: Listener? = null

    private val suggestions = LinkedHashMap<SuggestionProvider.Type, List<String>>()
    private var container: LinearLayout? = null

    override fun onCreateView(inflater: LayoutInflater, parent: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val list = LinearLayout(context)
        list.orientation = LinearLayout.VERTICAL
        container = list
        val scroll = ScrollView(context)
        scroll.addView(list)
        render()
        return scroll
    }

    override fun onDestroyView() {
        container = null
        super.onDestroyView()
    }

    /** Replaces the list of [type]; null (a failed load) empties it. */
    fun showSuggestions(items: List<*>?, type: SuggestionProvider.Type) {
        suggestions[type] = items?.mapNotNull { it?.toString() }?.filter { it.isNotBlank() } ?: emptyList()
        render()
    }

    /** The suggestions shown now, in screen order, without repeats. */
    fun shownSuggestions(): List<String> {
        val shown = LinkedHashSet<String>()
        for (type in SuggestionProvider.Type.values()) {
            suggestions[type]?.let { shown.addAll(it) }
        }
        return ArrayList(shown)
    }

    private fun render() {
        val list = container ?: return
        list.removeAllViews()
        for (text in shownSuggestions()) {
            val row = TextView(list.context)
            row.text = text
            row.setPadding(32, 24, 32, 24)
            row.setOnClickListener { listener?.onSuggestionClicked(text) }
            list.addView(row)
        }
    }
}
