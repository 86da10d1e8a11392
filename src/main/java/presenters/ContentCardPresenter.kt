package presenters

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.leanback.widget.Presenter
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.ui.AnimatedTextView

/**
 * A content card of the browse and details rows: the content's title and its series or channel
 * line. [cardType] names the card size the row asks for; [recordButtonPresenter] and
 * [clickHandler] are what the row records and opens the content with.
 */
open class ContentCardPresenter @JvmOverloads constructor(@JvmField val cardType: Int = 0) : Presenter() {

    @JvmField
    var recordButtonPresenter: Any? = null

    @JvmField
    var clickHandler: Any? = null

    class CardHolder(view: LinearLayout) : ViewHolder(view) {
        val titleView = AnimatedTextView(view.context)
        val subtitleView = TextView(view.context)

        init {
            view.orientation = LinearLayout.VERTICAL
            view.isFocusable = true
            view.addView(titleView)
            view.addView(subtitleView)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val layout = LinearLayout(parent.context)
        layout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return CardHolder(layout)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        val holder = viewHolder as CardHolder
        val content = item as? ContentData ?: return
        holder.titleView.text = content.title ?: content.name ?: ""
        holder.subtitleView.text = content.getSeriesTitle()?.takeIf { it != content.title } ?: content.subtitle ?: ""
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
    }
}
