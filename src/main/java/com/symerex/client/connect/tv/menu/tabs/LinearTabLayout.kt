/*
 * Groups tab views in a LinearLayout that remembers which tab last held focus and sends focus back
 * to that tab when focus re-enters the layout from outside. requestChildFocus records the focused
 * child's id in desiredFocusViewId. While the layout lacks focus, addFocusables and
 * onRequestFocusInDescendants use that id, and both fall back to default focus search when the id
 * no longer resolves. removeAllViews resets the id. Construction reads a boolean style attribute
 * into enableAnimation and builds a TabAnimationController, which loads a scale-up animation when
 * enabled and keeps the listener given to setTabListener.
 */
package com.symerex.client.connect.tv.menu.tabs

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.tv.AttributeIds
import com.summitbroadband.tv.platform.R
import app.core.AppComponent
import menuitems.TabItem

class LinearTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    interface TabListener {
        fun onTabSelected(item: TabItem)
        fun onTabDeselected(item: TabItem)
    }

    private val initialized = true
    private val animationController: TabAnimationController
    /**
     * Id of the direct child last passed to requestChildFocus. NO_ID means no tab is remembered. A
     * child without an id also stores NO_ID, which brings back default focus search.
     */
    var desiredFocusViewId: Int = View.NO_ID
    var enableAnimation = false

    /**
     * Wraps one tab view and looks up its title and icon once. The view must contain both ids,
     * because the non-null property types fail construction otherwise. Equality and hash follow
     * itemView, so two holders over the same view are equal.
     */
    class TabViewHolder(val itemView: View) {
        val title: TextView = itemView.findViewById(R.id.new_tab_title)
        val icon: SimpleDraweeView = itemView.findViewById(R.id.tab_icon)

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is TabViewHolder) return false
            if (itemView != other.itemView) return false
            return true
        }

        override fun hashCode(): Int {
            return itemView.hashCode()
        }

        override fun toString(): String {
            return "TabVH(view=$itemView)"
        }
    }

    init {
        // Index 0 below is the first entry of AttributeIds.styleAttrs. The array is recycled only
        // after the value has been read.
        val attrArray = context.obtainStyledAttributes(attrs, AttributeIds.styleAttrs, defStyleAttr, 0)
        enableAnimation = attrArray.getBoolean(0, false)
        // The flag is passed in at construction, so setting enableAnimation later does not change
        // the controller.
        animationController = TabAnimationController(context, enableAnimation)
        attrArray.recycle()
    }

    override fun addFocusables(views: ArrayList<View>?, direction: Int, focusableMode: Int) {
        // When focus enters the layout, only the last focused tab is offered
        if (hasFocus() || desiredFocusViewId == View.NO_ID) {
            super.addFocusables(views, direction, focusableMode)
        } else {
            val desiredFocusView = findViewById<View>(desiredFocusViewId)
            if (desiredFocusView != null) {
                views?.add(desiredFocusView)
            } else {
                // The remembered tab is no longer in the layout, for example after it was removed,
                // so default search is used.
                super.addFocusables(views, direction, focusableMode)
            }
        }
    }

    override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        val desiredFocusView = findViewById<View>(desiredFocusViewId)
        // findViewById returns null for NO_ID, so with no remembered tab this yields false and the
        // default search below runs.
        var result = desiredFocusView?.requestFocus() ?: false
        if (result) {
            // The accessibility focus event is sent only when the remembered tab actually took
            // focus.
            desiredFocusView?.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        }

        if (!result) {
            result = super.onRequestFocusInDescendants(direction, previouslyFocusedRect)
        }

        return result
    }

    override fun removeAllViews() {
        // An empty layout keeps its remembered id, because the reset happens only when children
        // are removed.
        if (childCount > 0) {
            desiredFocusViewId = View.NO_ID
            super.removeAllViews()
        }
    }

    override fun requestChildFocus(child: View?, focused: View?) {
        // Called as focus moves into a child, where the child is the direct child that contains
        // the focused view.
        child?.let {
            desiredFocusViewId = it.id
        }
        super.requestChildFocus(child, focused)
    }

    fun setTabListener(tabListener: TabListener) {
        animationController?.tabListener = tabListener
    }

    /**
     * Pairs the loaded animation with the view it runs on. The view stays null until it is
     * assigned.
     */
    class TabAnimationState(val animation: Animation?) {
        var view: View? = null
    }

    /**
     * Loads the animation from the application context only when animationEnabled is true,
     * otherwise state stays null.
     */
    class TabAnimationController(context: Context, val animationEnabled: Boolean) {
        var tabListener: TabListener? = null
        private val dictionary = (AppManager.dependencies as AppComponent).dictionary()
        private var state: TabAnimationState? = null

        init {
            if (animationEnabled) {
                val animation = AnimationUtils.loadAnimation(context.applicationContext, R.anim.scale_up_animation)
                state = TabAnimationState(animation)
                // fillAfter together with fill enabled keeps the final scaled frame on screen
                // after the animation ends.
                animation?.fillAfter = true
                animation?.setFillEnabled(true)
            }
        }
    }
}
