/*
 * Shows one launcher app as a focusable Leanback card with an icon and a name; the layout is
 * inflated into the card at construction and the two setters fill it later.
 */
package com.symerex.client.connect.tv.launcher.apps.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import androidx.leanback.widget.BaseCardView
import com.summitbroadband.tv.platform.R

class AppCardView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = -1,
) :
    BaseCardView(context, attrs, defStyle) {

    private lateinit var imageView : ImageView
    private lateinit var nameView : TextView

    init {
        // Inflating with this card as root attaches the layout, so the lookups below find its
        // views.
        inflate(this.context, R.layout.tv_app_card, this);
        imageView = findViewById(R.id.app_icon)
        nameView = findViewById(R.id.app_name)
        isFocusable = true
    }

    fun setImageDrawable(drawable : Drawable?) {
        imageView.setImageDrawable(drawable)
    }

    fun setAppName(title : String?) {
        nameView.text = title
    }
}
