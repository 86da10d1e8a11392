package com.symerex.client.connect.mobile.details

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.symerex.client.connect.core.datasources.ContentData
import details.RecommendationsLoader
import listing.SectionItem

/**
 * The phone details screen of a movie ([detailsContent], passed as [EXTRA_CONTENT]): its sections
 * one under the other. The content like it is loaded when the screen opens and added as a
 * section (ClearFieldsDismissListener kind 11).
 */
class MovieDetailsActivity : FragmentActivity() {

    @JvmField
    var detailsContent: ContentData? = null

    @JvmField
    val sections = ArrayList<SectionItem>()

    @JvmField
    val sectionsAdapter = SectionsAdapter(sections)

    private lateinit var sectionList: RecyclerView
    private lateinit var progress: ProgressBar
    private val recommendations = RecommendationsLoader(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        detailsContent = intent?.getSerializableExtra(EXTRA_CONTENT) as? ContentData
        val root = FrameLayout(this)
        sectionList = RecyclerView(this)
        sectionList.layoutManager = LinearLayoutManager(this)
        sectionList.adapter = sectionsAdapter
        root.addView(sectionList, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        progress = ProgressBar(this)
        root.addView(progress, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        setContentView(root)
        updateSections()
        setLoading(true)
        recommendations.load(detailsContent)
    }

    override fun onDestroy() {
        recommendations.cancel()
        super.onDestroy()
    }

    /** Shows the progress indicator while something of the screen loads. */
    fun setLoading(loading: Boolean) {
        if (this::progress.isInitialized) {
            progress.visibility = if (loading) View.VISIBLE else View.GONE
        }
    }

    /** The section list shows only once it has a section. */
    fun updateSections() {
        if (this::sectionList.isInitialized) {
            sectionList.visibility = if (sections.isEmpty()) View.GONE else View.VISIBLE
        }
    }

    /** Draws [sections], each with its own binder. */
    class SectionsAdapter(private val sections: List<SectionItem>) : RecyclerView.Adapter<SectionsAdapter.Holder>() {

        class Holder(view: View) : RecyclerView.ViewHolder(view)

        /** The sections changed: they are all drawn again. */
        @android.annotation.SuppressLint("NotifyDataSetChanged")
        fun notifyChanged() {
            notifyDataSetChanged()
        }

        override fun getItemViewType(position: Int): Int = position

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(sections[viewType].binder.createView(parent))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val section = sections[position]
            section.binder.bind(section.row, holder.itemView)
        }

        override fun getItemCount(): Int = sections.size
    }

    companion object {
        const val EXTRA_CONTENT = "content"

        /** Opens the details screen of [content]. */
        @JvmStatic
        fun start(context: Context, content: ContentData) {
            val intent = Intent(context, MovieDetailsActivity::class.java)
            intent.putExtra(EXTRA_CONTENT, content)
            if (context !is android.app.Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
