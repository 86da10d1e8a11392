package com.symerex.client.connect.tv.settings.recording

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.recyclerview.widget.RecyclerView
import com.symerex.client.connect.core.epg.FocusChangeListener

/**
 * The choices of a recording setting (such as which episodes to keep) as a list of rows: the row
 * the focus moves to becomes the selected choice, and the listener is told.
 */
open class RecordingOptionsAdapter(
    @JvmField val options: List<String>,
    @JvmField var selectedIndex: Int,
    @JvmField val listener: OnOptionSelectedListener?
) : RecyclerView.Adapter<RecordingOptionsAdapter.OptionViewHolder>() {

    /** Told the index of the choice selected, and whether the user clicked it (else focused it). */
    fun interface OnOptionSelectedListener {
        fun onOptionSelected(index: Int, clicked: Boolean)
    }

    class OptionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        @JvmField
        val label: CheckedTextView = view as CheckedTextView
    }

    override fun getItemCount(): Int = options.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(android.R.layout.simple_list_item_single_choice, parent, false)
        view.isFocusable = true
        return OptionViewHolder(view)
    }

    override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
        holder.label.text = options[position]
        holder.label.isChecked = position == selectedIndex
        holder.itemView.onFocusChangeListener = FocusChangeListener(2, this, holder)
        holder.itemView.setOnClickListener { updateSelection(holder, true) }
    }

    /** Makes the holder's choice the selected one; the rows show the change and the listener is told. */
    fun updateSelection(holder: OptionViewHolder, clicked: Boolean) {
        val index = holder.bindingAdapterPosition
        if (index == RecyclerView.NO_POSITION) {
            return
        }
        val previous = selectedIndex
        selectedIndex = index
        if (previous != index) {
            if (previous in options.indices) notifyItemChanged(previous)
            notifyItemChanged(index)
        }
        listener?.onOptionSelected(index, clicked)
    }
}
