/*
 * Renders an action-button card in a Leanback row. onCreateViewHolder inflates the horizontal
 * button layout into a ButtonViewHolder. onBindViewHolder fills the button from a ContentData of
 * type ACTION_BUTTON and attaches a ButtonClickListener that carries this presenter and the item.
 * Any other item is logged and skipped, so its view keeps whatever it last showed.
 */
package app.tv.cards

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.leanback.widget.Presenter
import actions.ButtonActionListener
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.datasources.ContentData
import com.symerex.client.connect.core.log.Logger2
import com.symerex.client.connect.core.ui.LocalizedButton
import com.summitbroadband.tv.platform.R
import listeners.ButtonClickListener

class ButtonHorizontalPresenter(val actionListener: ButtonActionListener) :
    Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup): Presenter.ViewHolder {
        // Inflates with the application-wide AppManager.context rather than the parent's context.
        // attachToRoot is false because the Leanback adapter adds the returned view itself.
        val view = LayoutInflater.from(AppManager.context)
                .inflate(R.layout.tv_module_button_horizontal_item, parent, false)
        return ButtonViewHolder(view)
    }

    override fun onBindViewHolder(abstractViewHolder: Presenter.ViewHolder?, item: Any?) {
        if (item !is ContentData || ContentData.Type.ACTION_BUTTON != item.type) {
            Logger2.getInstance().warn("w", "Item is not of ContentData or Action Button type!")
            return
        }

        val contentData = item
        val viewHolder = abstractViewHolder as ButtonViewHolder
        val action = contentData.action

        // The action title serves as both the visible text and the accessibility description; when
        // action is null, both become null.
        viewHolder.button.text = action?.title
        viewHolder.button.contentDescription = action?.title

        // set item click listener
        viewHolder.button.setOnClickListener(
            ButtonClickListener(
                6,
                this,
                item
            )
        )
    }

    override fun onUnbindViewHolder(abstractViewHolder: Presenter.ViewHolder) {}

    class ButtonViewHolder(view: View) : Presenter.ViewHolder(view) {
        val button: LocalizedButton = view.findViewById(R.id.button_horizontal_item_button)
    }

    companion object {
        const val VIEW_TYPE = 0
    }
}
