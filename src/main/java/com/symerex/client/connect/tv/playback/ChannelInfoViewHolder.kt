/*
 * Looks up the channel header's text views, channel logo and two icons once, when the holder is
 * built, and keeps them as fields so callers can fill them in without searching the view again.
 */
package com.symerex.client.connect.tv.playback

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.summitbroadband.tv.platform.R

class ChannelInfoViewHolder(view: View) {

    val channelNumber: TextView
    val seriesTitle: TextView
    val programInfo: TextView
    val airtimeInfo: TextView
    val mediaQuality: TextView
    val parentalRating: TextView

    val channelLogo: SimpleDraweeView
    /**
     * Nullable, unlike the fields above: findViewById returns null when the layout has no view
     * with that id, so these two icons may be absent.
     */
    val favoriteIcon: ImageView?
    val networkIcon: ImageView?

    init {
        view.findViewById<View>(R.id.content_info_header_layout)
        channelNumber = view.findViewById(R.id.txt_channel_num)
        seriesTitle = view.findViewById(R.id.txt_series_title)
        programInfo = view.findViewById(R.id.txt_program_info)
        airtimeInfo = view.findViewById(R.id.txt_airtime_info)
        mediaQuality = view.findViewById(R.id.media_quality)
        parentalRating = view.findViewById(R.id.parental_rating)

        channelLogo = view.findViewById(R.id.img_channel_logo)
        favoriteIcon = view.findViewById(R.id.favorite_icon)
        networkIcon = view.findViewById(R.id.media_player_network_identifier)
    }
}
