package com.symerex.client.connect.tv.presenters

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView

/**
 * A TV content card: the content image (with an optional provider logo in its corner and an
 * inline video area over it), a focus overlay, and the title and description below. Its sizes
 * are set by the presenter for the focused and unfocused states.
 */
open class DraweeCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    private val container = RelativeLayout(context)
    private val mainImage = SimpleDraweeView(context)
    private val ottIdentifierImage = SimpleDraweeView(context)
    private val videoContainer = FrameLayout(context)
    private val titleView = TextView(context)
    private val contentView = TextView(context)
    /** Shows [imagePlaceHolderInfo] under the image, so it is seen while no image covers it. */
    private val placeholderView = TextView(context)

    /** The still shown over the inline video until the video starts. */
    @JvmField
    val previewImage: ImageView = mainImage

    /** The card's image, shown while no video plays in it. */
    val mainImageView: SimpleDraweeView
        get() = mainImage

    /** The frame an inline video plays in. */
    val videoViewContainer: FrameLayout
        get() = videoContainer

    /** The highlight shown over the image while focused, if the card has one. */
    @JvmField
    var focusOverlay: View? = View(context)

    /** Whether the focus overlay is kept hidden whatever the focus. */
    @JvmField
    var overlayHidden = false

    /** Whether focusing the card shows (or, for card type 1, hides) the overlay. */
    @JvmField
    var focusOverlayEnabled = true

    /** Whether the overlay is left alone on focus changes. */
    @JvmField
    var focusOverlaySuppressed = false

    /** The kind of card (1: the overlay is shown unfocused and hidden on focus). */
    @JvmField
    var cardType = 0

    /** The text drawn in place of an image that is missing (the content's title). */
    private var imagePlaceHolderInfo: String? = null

    init {
        orientation = VERTICAL
        addView(container, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        val placeholderParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        placeholderParams.addRule(RelativeLayout.CENTER_IN_PARENT)
        container.addView(placeholderView, placeholderParams)
        container.addView(mainImage, RelativeLayout.LayoutParams(0, 0))
        val videoParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT
        )
        container.addView(videoContainer, videoParams)
        videoContainer.visibility = View.GONE
        // The inline player plays a preview in the view of this id (InlinePlayerController).
        videoContainer.id = com.summitbroadband.tv.platform.R.id.inline_player_video_view
        val identifierParams = RelativeLayout.LayoutParams(0, 0)
        identifierParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        identifierParams.addRule(RelativeLayout.ALIGN_PARENT_END)
        container.addView(ottIdentifierImage, identifierParams)
        ottIdentifierImage.visibility = View.GONE
        container.addView(
            focusOverlay,
            RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
        )
        focusOverlay?.visibility = View.INVISIBLE
        addView(titleView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        addView(contentView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun getContainer(): RelativeLayout = container

    fun getOttIdentifierImageView(): SimpleDraweeView = ottIdentifierImage

    fun getImagePlaceHolderInfo(): String? = imagePlaceHolderInfo

    fun setImagePlaceHolderInfo(info: String?) {
        imagePlaceHolderInfo = info
        placeholderView.text = info
    }

    /** Sizes the image (and with it the card) to [width] x [height] px. */
    fun setCardSize(width: Int, height: Int) {
        resize(mainImage, width, height)
        titleView.maxWidth = width
        placeholderView.maxWidth = width
        contentView.maxWidth = width
    }

    /** Sizes the provider logo to [width] x [height] px. */
    fun setIdentifierSize(width: Int, height: Int) {
        resize(ottIdentifierImage, width, height)
    }

    fun setIdentifierVisibility(visibility: Int) {
        ottIdentifierImage.visibility = visibility
    }

    fun setTitleText(title: CharSequence?) {
        titleView.text = title
    }

    fun setContentText(text: CharSequence?) {
        contentView.text = text
    }

    /** Back to the unfocused look: no overlay. */
    fun resetFocusState() {
        clearFocusOverlay()
    }

    /** Hides the focus overlay (type 1 cards show it while unfocused). */
    fun clearFocusOverlay() {
        val overlay = focusOverlay ?: return
        if (focusOverlaySuppressed) {
            return
        }
        overlay.visibility = if (cardType == 1 && !overlayHidden) View.VISIBLE else View.INVISIBLE
    }

    private fun resize(view: View, width: Int, height: Int) {
        val params = view.layoutParams ?: ViewGroup.LayoutParams(width, height)
        params.width = width
        params.height = height
        view.layoutParams = params
    }
}
