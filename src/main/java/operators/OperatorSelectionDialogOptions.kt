package operators

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.symerex.client.connect.mobile.ClickDispatcher

/**
 * The choices of the operator selection dialog: one row per operator, by name. A tap on a row
 * tells [listener] the operator's position in [operators].
 */
class OperatorSelectionDialogOptions(
    @JvmField val operators: List<OperatorManager.Operator>,
    @JvmField val listener: Listener,
) : BaseAdapter() {

    fun interface Listener {
        fun onOperatorSelected(position: Int)
    }

    override fun getCount(): Int = operators.size

    override fun getItem(position: Int): OperatorManager.Operator = operators[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val context: Context = parent.context
        val row = convertView as? TextView ?: TextView(context).apply { setPadding(32, 24, 32, 24) }
        val operator = operators[position]
        row.text = operator.operatorName ?: operator.operatorId ?: ""
        row.setOnClickListener(ClickDispatcher(this, position, 2))
        return row
    }
}
