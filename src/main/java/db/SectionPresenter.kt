package db

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.symerex.client.connect.mobile.ClickDispatcher

/**
 * The phone's row of sub-navigation sections (tabs of a page): one title per section. A tap on a
 * title tells [listener] the section's position.
 */
class SectionPresenter(
    @JvmField val listener: Listener,
) : RecyclerView.Adapter<SectionPresenter.TitleHolder>() {

    fun interface Listener {
        fun onSectionSelected(position: Int)
    }

    class TitleHolder(val title: TextView) : RecyclerView.ViewHolder(title)

    private val titles = ArrayList<String>()

    /** Replaces the section titles. */
    fun setSections(sectionTitles: List<String>) {
        titles.clear()
        titles.addAll(sectionTitles)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = titles.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TitleHolder {
        val view = TextView(parent.context)
        view.setPadding(24, 16, 24, 16)
        return TitleHolder(view)
    }

    override fun onBindViewHolder(holder: TitleHolder, position: Int) {
        holder.title.text = titles[position]
        holder.title.setOnClickListener(ClickDispatcher(this, position, 1))
    }
}
