/*
 * Routes a view click by kind. Kind 0 treats target as a ContentAdapter and reports the item whose
 * index is in the view's content_pos tag. Kind 1 passes position to a SectionPresenter's listener,
 * and any other kind passes it to an OperatorSelectionDialogOptions listener.
 */
package com.symerex.client.connect.mobile

import android.view.View
import com.symerex.client.connect.core.datasources.ContentData
import com.summitbroadband.tv.platform.R
import db.SectionPresenter
import operators.OperatorSelectionDialogOptions

class ClickDispatcher(
    val target: Any,
    val position: Int,
    val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val adapter = target as ContentAdapter
                val tag = view.getTag(R.id.content_pos).toString()
                // A missing tag becomes the string "null", which fails to parse, so a missing or
                // non-numeric tag falls back to item 0.
                val index = try { tag.toInt() } catch (e: Exception) { 0 }
                adapter.onContentClicked(position, adapter.getItem(index) as ContentData)
            }
            1 -> {
                val presenter = target as SectionPresenter
                presenter.listener.onSectionSelected(position)
            }
            else -> {
                val options = target as OperatorSelectionDialogOptions
                options.listener.onOperatorSelected(position)
            }
        }
    }
}
